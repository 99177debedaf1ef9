/*
 * Describes a profile by ID, description, supported Domain values and field primitives, and
 * creates OobTemplate transaction data.
 */
package app.auth;

import java.util.EnumSet;
import java.util.List;

public interface TokenProfile {
    enum Domain {LOGIN, BUY, SIGN, CONNECTED, SWYS}

    OobTemplate createTransactionData();

    String getDescription();

    EnumSet<Domain> getDomains();

    int getId();

    List<FieldDefinition> getPrimitives();
}
