/*
 * Empty ViewModel subclass with no state or behaviour of its own.
 */
package app.template.model;

import androidx.lifecycle.ViewModel;

public class TemplatesViewModel extends ViewModel
{
}
