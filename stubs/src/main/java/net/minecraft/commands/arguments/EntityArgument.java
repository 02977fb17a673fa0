// Stand-in for Minecraft's EntityArgument (players form): a player name or @s, @p, @a, resolved against the source's server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {
        List<ServerPlayer> resolve(CommandSourceStack source) {
            MinecraftServer server = source.m_81377_();
            List<ServerPlayer> online = server == null ? List.of() : server.m_6846_().m_11314_();
            List<ServerPlayer> found = new ArrayList<>();
            switch (text) {
                case "@a" -> found.addAll(online);
                case "@s" -> {
                    if (source.getEntity() instanceof ServerPlayer self) {
                        found.add(self);
                    }
                }
                case "@p" -> online.stream().min(Comparator.comparingDouble(source::distanceSquaredTo)).ifPresent(found::add);
                default -> {
                    ServerPlayer named = server == null ? null : server.m_6846_().m_11255_(text);
                    if (named != null) {
                        found.add(named);
                    }
                }
            }
            return found;
        }
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readWord();
        if (word.isEmpty()) {
            throw reader.error("Expected a player name or selector", start);
        }
        // Only the bare @s, @p and @a pass here, unlike Minecraft, which also accepts @r and
        // selectors with bracketed filters.
        if (word.startsWith("@") && !word.equals("@s") && !word.equals("@p") && !word.equals("@a")) {
            throw reader.error("Unknown or unsupported selector '" + word + "'", start);
        }
        return new Selector(word);
    }
}
