package app.auth;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * An OOB information message: its text and date.
 */
public interface WebScreenEvent extends Executable {
    @Nullable
    String getTitle();

    @Nullable
    Date getDate();
}
