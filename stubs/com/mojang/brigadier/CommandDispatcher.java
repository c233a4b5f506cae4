// Stand-in for Brigadier's dispatcher (Mojang's library, not served here): it parses typed input
// against the registered tree, word by word, and runs the command of the node it ends on.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // An existing root with the same literal is replaced here; Brigadier instead merges the
        // new node's children into it.
        roots.removeIf(root -> ((LiteralArgumentBuilder<S>) root).getLiteral().equals(command.getLiteral()));
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        while (node == null || reader.canRead()) {
            if (node != null && reader.read() != ' ') {
                throw new CommandSyntaxException("Expected whitespace at position " + (reader.getCursor() - 1) + ": " + input);
            }
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            // The first child that matches wins, with no backtracking; Brigadier weighs every
            // relevant child and keeps the best parse.
            for (ArgumentBuilder<S, ?> child : candidates) {
                reader.setCursor(start);
                if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command")
                        + " at position " + start + ": " + input);
            }
            node = next;
            candidates = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
