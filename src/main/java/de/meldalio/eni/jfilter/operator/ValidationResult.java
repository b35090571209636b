// Small stand-in for an outside filter library, written from its only caller
// (AbstractRoverResource.validateTrigger); not the library itself.
package de.meldalio.eni.jfilter.operator;

/**
 * Outcome of a filter check: valid, or invalid with the reason in validationError.
 */
public class ValidationResult {

    private final boolean valid;
    private final String validationError;

    public ValidationResult(boolean valid, String validationError) {
        this.valid = valid;
        this.validationError = validationError;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Null when valid.
     */
    public String getValidationError() {
        return validationError;
    }
}
