/*
 * Draws translucent boxes with opaque edges over the ritual crafting table's slot positions, and
 * adds client commands that move and resize those boxes so they can be lined up with the layout.
 * Three DebugGroup instances hold mutable offsets, size and spacing. The commands change these
 * values through adjust, and render reads them on each call, so a change shows the next time
 * render runs. render places yellow boxes on the two top slots, blue boxes on the wide ingredient
 * and template rows, and red boxes on the player inventory and hotbar, all through drawBox.
 */
package com.sytalio.ritual_crafting_table;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

public final class RitualUiDebug {
    /**
     * Each group starts with no offset, 16-pixel boxes and the menu's slot spacing, and only
     * adjust changes these values afterwards.
     */
    private static final DebugGroup YELLOW = new DebugGroup("yellow", 0, 0, 16, RitualCraftingTableMenu.SLOT_SPACING);
    private static final DebugGroup BLUE = new DebugGroup("blue", 0, 0, 16, RitualCraftingTableMenu.SLOT_SPACING);
    private static final DebugGroup RED = new DebugGroup("red", 0, 0, 16, RitualCraftingTableMenu.SLOT_SPACING);

    private RitualUiDebug() {
    }

    /**
     * Each root command name matches its group's name, so the text that send echoes back reads as
     * the command to type.
     */
    public static void register(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        registerGroup(dispatcher, "yellow", YELLOW, false);
        registerGroup(dispatcher, "blue", BLUE, false);
        registerGroup(dispatcher, "red", RED, true);
    }

    public static void render(GuiGraphics guiGraphics, RitualCraftingTableMenu menu, int leftPos, int topPos) {
        drawTopSlots(guiGraphics, leftPos, topPos);
        drawWideRows(guiGraphics, menu, leftPos, topPos);
        drawPlayerInventory(guiGraphics, leftPos, topPos);
    }

    private static void drawTopSlots(GuiGraphics guiGraphics, int leftPos, int topPos) {
        // Two fixed boxes over the activation and output slots, both shifted by the same yellow offset.
        drawBox(guiGraphics, leftPos + RitualCraftingTableMenu.ACTIVATION_X + YELLOW.xOffset,
                topPos + RitualCraftingTableMenu.TOP_SLOT_Y + YELLOW.yOffset, YELLOW.size, 0x88FFFF00);
        drawBox(guiGraphics, leftPos + RitualCraftingTableMenu.OUTPUT_X + YELLOW.xOffset,
                topPos + RitualCraftingTableMenu.TOP_SLOT_Y + YELLOW.yOffset, YELLOW.size, 0x88FFFF00);
    }

    private static void drawWideRows(GuiGraphics guiGraphics, RitualCraftingTableMenu menu, int leftPos, int topPos) {
        // Clamps the column count to between 1 and WIDE_COLUMNS. A menu reporting 0 visible
        // pedestal slots still gets one column drawn, and a count above WIDE_COLUMNS is capped.
        int visibleSlots = Math.max(1, Math.min(RitualCraftingTableMenu.WIDE_COLUMNS, menu.getVisiblePedestalSlots()));

        for (int i = 0; i < visibleSlots; i++) {
            // Each column draws a box in the ingredient row and one in the template row. With the
            // default spacing of 18, column 3 starts at leftPos + 27 + 54 = leftPos + 81.
            drawBox(guiGraphics, leftPos + RitualCraftingTableMenu.INGREDIENT_ROW_X + BLUE.xOffset + i * BLUE.spacing,
                    topPos + RitualCraftingTableMenu.INGREDIENT_ROW_Y + BLUE.yOffset, BLUE.size, 0x880080FF);
            drawBox(guiGraphics, leftPos + RitualCraftingTableMenu.TEMPLATE_ROW_X + BLUE.xOffset + i * BLUE.spacing,
                    topPos + RitualCraftingTableMenu.TEMPLATE_ROW_Y + BLUE.yOffset, BLUE.size, 0x880080FF);
        }
    }

    /**
     * Draws three rows of nine boxes, stepped by RED.spacing both across and down, then a hotbar
     * row at its own Y that uses the spacing only across. With spacing 18, row 2, column 8 lands
     * 144 to the right of and 36 below the first box.
     */
    private static void drawPlayerInventory(GuiGraphics guiGraphics, int leftPos, int topPos) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawBox(
                        guiGraphics,
                        leftPos + RitualCraftingTableMenu.PLAYER_SLOT_X + RED.xOffset + column * RED.spacing,
                        topPos + RitualCraftingTableMenu.PLAYER_INVENTORY_SLOT_Y + RED.yOffset + row * RED.spacing,
                        RED.size,
                        0x88FF2020
                );
            }
        }

        for (int column = 0; column < 9; column++) {
            drawBox(
                    guiGraphics,
                    leftPos + RitualCraftingTableMenu.PLAYER_SLOT_X + RED.xOffset + column * RED.spacing,
                    topPos + RitualCraftingTableMenu.PLAYER_HOTBAR_SLOT_Y + RED.yOffset,
                    RED.size,
                    0x88FF2020
            );
        }
    }

    private static void drawBox(GuiGraphics guiGraphics, int x, int y, int size, int color) {
        // Keeps the fill's RGB but forces full alpha for the edges, so 0x880080FF becomes
        // 0xFF0080FF.
        int borderColor = 0xFF000000 | (color & 0x00FFFFFF);
        // Covers the whole size-by-size square with the translucent color, then the next four
        // calls lay one-pixel strips along the top, bottom, left and right edges. For x=10 and
        // size=16, the right strip spans x 25 to 26.
        guiGraphics.m_280509_(x, y, x + size, y + size, color);
        guiGraphics.m_280509_(x, y, x + size, y + 1, borderColor);
        guiGraphics.m_280509_(x, y + size - 1, x + size, y + size, borderColor);
        guiGraphics.m_280509_(x, y, x + 1, y + size, borderColor);
        guiGraphics.m_280509_(x + size - 1, y, x + size, y + size, borderColor);
    }

    /**
     * The first four subcommands subtract value from yOffset, add it to yOffset, subtract it from
     * xOffset and add it to xOffset. The fifth adds value to size, and the last takes no argument
     * and only prints the values. A negative value reverses the direction.
     */
    private static void registerGroup(CommandDispatcher<CommandSourceStack> dispatcher, String rootName, DebugGroup group, boolean supportSpacing) {
        var root = Commands.m_82127_(rootName)
                .then(Commands.m_82127_("上")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> adjust(context.getSource(), group, 0, -IntegerArgumentType.getInteger(context, "value"), 0, 0))))
                .then(Commands.m_82127_("下")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> adjust(context.getSource(), group, 0, IntegerArgumentType.getInteger(context, "value"), 0, 0))))
                .then(Commands.m_82127_("左")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> adjust(context.getSource(), group, -IntegerArgumentType.getInteger(context, "value"), 0, 0, 0))))
                .then(Commands.m_82127_("右")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> adjust(context.getSource(), group, IntegerArgumentType.getInteger(context, "value"), 0, 0, 0))))
                .then(Commands.m_82127_("缩放")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> adjust(context.getSource(), group, 0, 0, IntegerArgumentType.getInteger(context, "value"), 0))))
                .then(Commands.m_82127_("输出")
                        .executes(context -> send(context.getSource(), group)));

        // register passes true only for red, so blue's column spacing can never leave its starting
        // value even though drawWideRows uses it.
        if (supportSpacing) {
            root.then(Commands.m_82127_("间隔")
                    .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                            .executes(context -> adjust(context.getSource(), group, 0, 0, 0, IntegerArgumentType.getInteger(context, "value")))));
        }

        // The node tree is built when it is registered, so the optional spacing branch must be
        // attached before this call.
        dispatcher.register(root);
    }

    /**
     * Each caller fills one delta from the command's value and passes zeros for the rest. Size and
     * spacing are clamped to at least 1, so size 16 with value -20 gives 1, while the offsets are
     * unbounded. The method returns send's result.
     */
    private static int adjust(CommandSourceStack source, DebugGroup group, int xDelta, int yDelta, int sizeDelta, int spacingDelta) {
        group.xOffset += xDelta;
        group.yOffset += yDelta;
        group.size = Math.max(1, group.size + sizeDelta);
        group.spacing = Math.max(1, group.spacing + spacingDelta);
        return send(source, group);
    }

    /**
     * Echoes the state as text such as "/red x=2 y=-1 size=16 spacing=18", and returns 1 as the
     * command's success count.
     */
    private static int send(CommandSourceStack source, DebugGroup group) {
        Component message = Component.m_237113_("/" + group.name + " x=" + group.xOffset + " y=" + group.yOffset + " size=" + group.size + " spacing=" + group.spacing);
        source.m_288197_(() -> message, false);
        return 1;
    }

    /**
     * Holds mutable settings for one group. The name is used only in the echoed text, while the
     * four numbers are written by adjust and read by the draw methods.
     */
    private static class DebugGroup {
        private final String name;
        private int xOffset;
        private int yOffset;
        private int size;
        private int spacing;

        private DebugGroup(String name, int xOffset, int yOffset, int size, int spacing) {
            this.name = name;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.size = size;
            this.spacing = spacing;
        }
    }
}
