// Stand-in for Brigadier's IntegerArgumentType: a whole number, refused at parse time outside its bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // The whole word is read, so "5x" fails as an invalid integer here, whereas Brigadier's
        // readInt stops at x and the dispatcher then reports trailing data.
        String word = reader.readWord();
        if (word.isEmpty()) {
            throw reader.error("Expected integer", start);
        }
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException exception) {
            throw reader.error("Invalid integer '" + word + "'", start);
        }
        if (value < minimum) {
            throw reader.error("Integer must not be less than " + minimum + ", found " + value, start);
        }
        if (value > maximum) {
            throw reader.error("Integer must not be more than " + maximum + ", found " + value, start);
        }
        return value;
    }
}
