package app.response.model;

import f.c.c.a0.b;

/**
 * Carries a version number and one PageResult each for the calendar and counttime keys.
 */
public class VersionInfo {

    @b(value = "version")
    public long version;
    @b(value = "calendar")
    public PageResult calendar;
    @b(value = "counttime")
    public PageResult countTime;

}
