package app.response.model;

import f.c.c.a0.b;

public class ServerTime {

    /**
     * The only field read from the time response.
     */
    @b(value = "time")
    public long time;
}
