// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command string for a source and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw reader.error("Expected whitespace", reader.getCursor());
                }
                reader.skip();
            }
            node = parseChild(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            throw reader.error("Unknown or incomplete command", reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // Literals are tried before arguments; a node whose requirement the source fails is invisible.
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        children.sort((a, b) -> Boolean.compare(a instanceof ArgumentCommandNode, b instanceof ArgumentCommandNode));
        CommandSyntaxException failure = null;
        // The first usable child that parses wins here, whereas Brigadier parses every usable
        // child and keeps the best result.
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                if (child.parse(reader, arguments)) {
                    return child;
                }
            } catch (CommandSyntaxException exception) {
                failure = exception;
            }
            reader.setCursor(start);
        }
        if (failure != null) {
            throw failure;
        }
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command", start);
    }
}
