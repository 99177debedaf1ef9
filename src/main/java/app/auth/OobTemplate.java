package app.auth;

import java.util.List;

import util.codec.EncodedString;

/**
 * The interface specifying an  OOB template object. 
 *
 */
public interface OobTemplate {

  /**
   * Adds an entry to the OOB template.
   *
   * @param entry a {@link TemplateEntry} object that represents the field/value pair to be added. 
   * @return a {@link OobTemplate}.
   */
  OobTemplate add(final TemplateEntry entry);

  /**
   * Adds an entry to the OOB template specifying a field/value pair.
   *
   * @param field a {@link InputValidator} defining a field.
   * @param value a {@link SecureText} object representing a value.
   * @return a {@link OobTemplate}.
   */
  OobTemplate add(final InputValidator field, final SecureText value);

  /**
   * Adds an entry to the OOB template specifying a field/value pair.
   *
   * @param field a {@link InputSpec2} defining an OOB field.
   * @param value a {@link SecureText} object representing a value.
   * @return a {@link OobTemplate}.
   */
  OobTemplate add(final InputSpec2 field, final SecureText value);

  /**
   * Adds a field without a value to the OOB template.
   *
   * @param field a {@link ValueSpec} defining the field.
   * @return a {@link OobTemplate}.
   */
  OobTemplate add(final ValueSpec field);

  /**
   * Returns the list of template entries added so far.
   *
   * @return the list of template entries added so far.
   */
  List<TemplateEntry> getEntries();

  /**
   * Returns the template.
   *
   * @return the template.
   */
  TokenProfile getTemplate();

  /**
   * A field together with its value.
   */
  class TemplateEntry {

    /**
     * Fields are set only in the constructors, since no setters exist. All three spec kinds are
     * stored as FieldDefinition, so only the runtime type tells them apart.
     */
    private FieldDefinition field;

    private SecureText value;

    /**
     * Creates a new {@link TemplateEntry} object.
     *
     * @param inputSpec defines the field which will be saved to {@link TemplateEntry}.
     * @param value the value to be used in the field.
     */
    public TemplateEntry(final InputValidator inputSpec, final SecureText value) {

      this.field = inputSpec;
      // The value is stored by reference, not copied. Wiping the caller's SecureText also empties
      // this entry.
      this.value = value;
    }

    /**
     * Creates a new {@link TemplateEntry} object.
     *
     * @param inputSpec defines the field which will be saved to {@link TemplateEntry}.
     * @param value the value to be used in the field.
     */
    public TemplateEntry(final InputSpec2 inputSpec, final SecureText value) {

      this.field = inputSpec;
      this.value = value;
    }

    /**
     * Creates a new {@link TemplateEntry} object with an empty value.
     *
     * @param valueSpec defines the field which will be saved to {@link TemplateEntry}.
     */
    public TemplateEntry(final ValueSpec valueSpec) {

      this.field = valueSpec;
      // A field without a value gets a non-null empty value, so getValue never returns null for
      // this constructor.
      this.value = new EncodedString("");
    }

    /**
     * Returns the field.
     * @return the field.
     */
    public FieldDefinition getField() {

      return field;
    }

    /**
     * Returns the value.
     * @return the value.
     */
    public SecureText getValue() {

      return value;
    }
  }

}
