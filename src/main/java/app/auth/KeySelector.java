package app.auth;

 /**
  * Has a single method, so it can be written as a lambda.
  */
 public interface KeySelector {

    /**
     * Selects a key.
     *
     * @param adapterPosition index of element being selected
     */
    void selectKey(int adapterPosition);
}
