/*
 * Collects TemplateEntry objects for one TokenProfile in insertion order, acting as a fluent
 * OobTemplate builder. Each add overload either appends the entry it is given or wraps its
 * arguments in a new TemplateEntry. It then returns the same builder so calls can be chained.
 */
package util.capability;

import app.auth.SecureText;
import app.auth.InputSpec2;
import app.auth.InputValidator;
import app.auth.OobTemplate;
import app.auth.TokenProfile;
import app.auth.ValueSpec;

import java.util.ArrayList;
import java.util.List;

public class EntryBuilder implements OobTemplate {

    private final TokenProfile template;
    private final List<TemplateEntry> entries;

    public EntryBuilder(TokenProfile template) {
        this.template = template;
        this.entries = new ArrayList<>();
    }

    @Override
    public OobTemplate add(TemplateEntry entry) {
        entries.add(entry);
        return this;
    }

    @Override
    public OobTemplate add(InputValidator validator, SecureText certificate) {
        entries.add(new TemplateEntry(validator, certificate));
        return this;
    }

    @Override
    public OobTemplate add(InputSpec2 spec, SecureText certificate) {
        entries.add(new TemplateEntry(spec, certificate));
        return this;
    }

    @Override
    public OobTemplate add(ValueSpec valueSpec) {
        entries.add(new TemplateEntry(valueSpec));
        return this;
    }

    @Override
    public List<TemplateEntry> getEntries() {
        // Returns the builder's own list rather than a copy, so later adds are visible through it
        // and callers can change it.
        return this.entries;
    }

    @Override
    public TokenProfile getTemplate() {
        return template;
    }
}
