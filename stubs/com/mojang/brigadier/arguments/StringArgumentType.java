// Stand-in for Brigadier's string argument (Mojang's library, not served here): a word is
// unquoted; a string is quoted or a word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    public static StringArgumentType word() { return new StringArgumentType(false); }

    public static StringArgumentType string() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (quotable && reader.canRead() && reader.peek() == '"') {
            return reader.readString();
        }
        String word = reader.readUnquotedString();
        // Empty input fails here; Brigadier's string parsers return an empty string instead.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word");
        }
        return word;
    }
}
