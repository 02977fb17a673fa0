/*
 * Drives the table screen by mouse clicks at offsets from the GUI's top-left corner. The lock
 * button and Alt-clicks on template slots toggle the template lock and per-slot empty locks. The
 * client /red command moves red debug boxes drawn on the screen, and the tests check this by pixel
 * colour.
 */
package com.sytalio.ritual_crafting_table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class TableScreenTest {
    /**
     * Opaque ARGB colour expected on the border of a red debug box.
     */
    private static final int RED_BORDER = 0xFFFF2020;

    private TestWorld world;
    private ServerPlayer player;
    private int left;
    private int top;

    private void open(Path folder) {
        world = new TestWorld(folder).altar(new BlockPos(2, 0, 0), new BlockPos(-2, 0, 0), new BlockPos(0, 0, 2)).table();
        player = world.player("Alex", 0);
        world.host.useBlock(player, TestWorld.TABLE, InteractionHand.MAIN_HAND);
        // The GUI is centred: its origin is half the window's leftover width and height.
        left = (world.host.client.m_91268_().width() - RitualCraftingTableMenu.IMAGE_WIDTH) / 2;
        top = (world.host.client.m_91268_().height() - RitualCraftingTableMenu.IMAGE_HEIGHT) / 2;
    }

    private void click(int x, int y) {
        // Presses button 0 at the window position for GUI offset x, y.
        world.host.client.f_91080_.m_6375_(left + x, top + y, 0);
    }

    @Test
    void lockButtonAndAltClickLockTheTemplate(@TempDir Path folder) {
        open(folder);
        RitualCraftingTableBlockEntity table = world.tableEntity();
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42398_));
        // These two clicks leave template slot 0 holding the inventory item, which the lock
        // asserts below rely on.
        click(60, 191);
        click(35, 72);

        // Locking marks the empty template slots as empty-locked, but not the filled slot 0.
        click(10, 100);
        assertTrue(table.isTemplateLocked());
        assertFalse(table.isTemplateSlotEmptyLocked(0));
        assertTrue(table.isTemplateSlotEmptyLocked(1));
        // A second click unlocks and clears those marks, and the plain click on slot 1 at (53,
        // 102) leaves it unmarked.
        click(10, 100);
        click(53, 102);
        assertFalse(table.isTemplateLocked() || table.isTemplateSlotEmptyLocked(1));
        assertEquals("Template locked", player.messages().get(0).getString());
        assertEquals("Template unlocked", player.messages().get(1).getString());

        BufferedImage before = world.host.client.renderFrame(0, 0);
        // With Alt held, clicking slot 1 empty-locks it, and clicks at x 61 and 44 leave it set.
        world.host.client.m_91268_().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        click(53, 102);
        assertTrue(table.isTemplateSlotEmptyLocked(1));
        click(61, 102);
        click(44, 102);
        assertTrue(table.isTemplateSlotEmptyLocked(1));
        // Under Alt, the lock button toggles slot 2's mark while slot 1 keeps its own.
        click(10, 100);
        assertTrue(table.isTemplateSlotEmptyLocked(2));
        click(10, 100);
        assertTrue(table.isTemplateSlotEmptyLocked(1));
        assertFalse(table.isTemplateSlotEmptyLocked(2));
        BufferedImage after = world.host.client.renderFrame(0, 0);
        // Compares the red channel, bits 16 to 23: the pixel at the locked slot grows redder while
        // the pixel at (35, 102) is unchanged.
        assertEquals(before.getRGB(left + 35, top + 102), after.getRGB(left + 35, top + 102));
        assertTrue((after.getRGB(left + 53, top + 102) >> 16 & 0xFF) > (before.getRGB(left + 53, top + 102) >> 16 & 0xFF));
    }

    @Test
    void redCommandsMoveTheDebugBoxesOnTheScreen(@TempDir Path folder) {
        open(folder);
        String shown = world.host.runClientCommand("/red 输出").getMessages().get(0).getString();
        Matcher values = Pattern.compile("x=(-?\\d+) y=(-?\\d+) size=(\\d+)").matcher(shown);
        assertTrue(values.find(), shown);
        // Expected border pixel: the box's left edge, 52 + x from the GUI's left, at its vertical
        // middle, 127 + y + size / 2. For x = 0, y = 0 and size 16, that is left + 52, top + 135.
        int x = left + 52 + Integer.parseInt(values.group(1));
        int y = top + 127 + Integer.parseInt(values.group(2)) + Integer.parseInt(values.group(3)) / 2;
        assertEquals(RED_BORDER, world.host.client.renderFrame(0, 0).getRGB(x, y));

        String moved = world.host.runClientCommand("/red 右 5").getMessages().get(0).getString();
        // The reply must equal the earlier one with only x raised by 5, and repeating the first
        // command returns it unchanged.
        assertEquals(shown.replace("x=" + values.group(1), "x=" + (Integer.parseInt(values.group(1)) + 5)), moved);
        assertEquals(moved, world.host.runClientCommand("/red 输出").getMessages().get(0).getString());
        BufferedImage frame = world.host.client.renderFrame(0, 0);
        assertEquals(RED_BORDER, frame.getRGB(x + 5, y));
        // The border has moved, not been duplicated.
        assertNotEquals(RED_BORDER, frame.getRGB(x, y));
    }
}
