// Stand-in for the consent SDK's FormError: nothing here fails, so none is ever made.
package com.google.android.ump;

public class FormError {
}
