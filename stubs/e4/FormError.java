// Stand-in for the consent SDK's FormError: nothing here fails, so none is ever made.
package e4;

public class FormError {
}
