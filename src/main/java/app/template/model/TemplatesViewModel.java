package app.template.model;

import e.n.z;

/**
 * Declares no members of its own.
 */
public class TemplatesViewModel extends z
{
}
