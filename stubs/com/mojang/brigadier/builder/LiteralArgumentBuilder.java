// Stand-in for Brigadier's literal node builder (Mojang's library, not served here): it matches a
// whole word.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.StringReader;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        StringBuilder word = new StringBuilder();
        while (reader.canRead() && reader.peek() != ' ') {
            word.append(reader.read());
        }
        return literal.contentEquals(word);
    }
}
