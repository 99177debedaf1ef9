/*
 * Plain enum of dialog kinds; its constants carry no fields or behaviour.
 */
package app.auth;

public enum DialogKind {
        NONE,
        PROGRESS,
        NO_CHOICE,
    TCS ,
    ERROR,
    EDIT,
    CONFIRMATION,   // Confirmation
    SIMPLE_OK_CANCEL,
    SIMPLE_YES_NO,// Simple Yes No
    OOB_MOCK
}
