package app.auth;

/**
 * The interface describing an out-of-band field: its name, description, tag and type.
 */
public interface FieldDefinition {

  /** Possible OOB field types. */
  public enum FieldKind {

    /**
     * Names are used as they stand. Reordering changes ordinal values, and the trailing comma
     * after E1 is legal Java.
     */
    IDG,
    DID,
    ID,
    SD,
    NID,
    MD,
    IMD,
    E0,
    E1,
  }

  /**
   * Returns the description of the field.
   *
   * @return the description of the field.
   */
  String getDescription();

  /**
   * Returns the name of the field.
   *
   * @return the name of the field.
   */
  String getName();

  /**
   * Returns the tag of the field.
   *
   * @return the tag of the field.
   */
  int getTag();

  /**
   * Returns the {@link FieldKind field type}.
   *
   * @return the {@link FieldKind field type}.
   */
  FieldKind getType();

}
