/*
 * Guards a cube of blocks around each altar claimed by a ritual crafting table. It refuses block
 * breaks, placements, right-clicks, explosions and item-frame edits, except by the table's
 * protection owner or a player in admin edit mode. Claims live in per-level saved data that maps
 * altar position to table position, and each lookup first prunes claims whose table block entity
 * or dark altar is gone. Item frames are guarded twice: a refused action records a short-lived
 * snapshot keyed by frame UUID, and each end-of-tick scan records one snapshot per frame position
 * inside any claim. The join and tick handlers use these snapshots to cancel popped items and put
 * the frame, item and rotation back, while a permitted edit opens a 40-tick window per frame
 * position during which restoring is skipped.
 */
package com.sytalio.ritual_crafting_table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class RitualAltarProtectionEvents {
    /**
     * Half-width of the protected cube in blocks, measured on each axis from the altar; 8 gives a
     * 17×17×17 cube.
     */
    private static final int PROTECTION_RADIUS = 8;
    /**
     * UUIDs of players whose edits bypass every claim; the set is static and unsaved, so it is
     * shared across all levels and empty after a restart.
     */
    private static final Set<UUID> ADMIN_EDIT_MODE = new HashSet<>();
    /**
     * Keyed by frame UUID and filled when a blocked action is refused; the onLevelTick of its own
     * dimension drops an entry once it is more than 20 older than the level time.
     */
    private static final Map<UUID, ProtectedFrameSnapshot> PROTECTED_FRAME_SNAPSHOTS = new HashMap<>();
    /**
     * One snapshot per frame position inside a valid claim, filled by scanProtectedFrames with
     * putIfAbsent so the first recorded state is kept while the frame stays protected; it is
     * restored every end tick unless an edit window is open.
     */
    private static final Map<FrameKey, ProtectedFrameSnapshot> ACTIVE_FRAME_SNAPSHOTS = new HashMap<>();
    /**
     * Maps a frame position to the last level time at which edits of that frame are let through;
     * written by markAllowedFrameEdit and pruned per dimension by cleanupAllowedFrameEdits.
     */
    private static final Map<FrameKey, Long> ALLOWED_FRAME_EDITS = new HashMap<>();

    private RitualAltarProtectionEvents() {
    }

    /**
     * Delegates to Claims.claim, which refuses when another valid table already owns the altar and
     * otherwise moves this table's claim onto the given altar.
     */
    public static boolean claim(ServerLevel level, BlockPos altarPos, BlockPos tablePos) {
        return Claims.get(level).claim(level, altarPos, tablePos);
    }

    /**
     * True only when the altar has a valid owner and that owner is a different table; an unclaimed
     * altar, or one held by tablePos, gives false.
     */
    public static boolean isClaimedByOther(ServerLevel level, BlockPos altarPos, BlockPos tablePos) {
        BlockPos owner = Claims.get(level).getValidOwner(level, altarPos);
        return owner != null && !owner.equals(tablePos);
    }

    public static BlockPos getClaimOwner(ServerLevel level, BlockPos altarPos) {
        return Claims.get(level).getValidOwner(level, altarPos);
    }

    /**
     * Skips the claim at ownAltarPos, so a table can test whether a spot falls in a neighbour's
     * cube while ignoring its own.
     */
    public static boolean isInsideOtherClaim(ServerLevel level, BlockPos pos, BlockPos ownAltarPos) {
        for (BlockPos altarPos : Claims.get(level).validEntries(level).keySet()) {
            if (!altarPos.equals(ownAltarPos) && isInsideProtectionCube(pos, altarPos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Drops every altar claim that points at tablePos; an unknown table changes nothing.
     */
    public static void release(ServerLevel level, BlockPos tablePos) {
        Claims.get(level).releaseTable(tablePos);
    }

    /**
     * Returns whether the set changed, so enabling twice, or disabling a player who is not in the
     * mode, returns false.
     */
    public static boolean setAdminEditMode(ServerPlayer player, boolean enabled) {
        return enabled ? ADMIN_EDIT_MODE.add(player.m_20148_()) : ADMIN_EDIT_MODE.remove(player.m_20148_());
    }

    public static boolean hasAdminEditMode(Player player) {
        return player != null && ADMIN_EDIT_MODE.contains(player.m_20148_());
    }

    /**
     * Returns true when damage to a frame inside a claim should be refused, and then records the
     * frame so the tick handler can undo any item pop. Damage traced to a permitted player opens
     * the edit window instead, and damage with no responsible player is refused.
     */
    public static boolean shouldCancelItemFrameDamage(ItemFrame frame, DamageSource source) {
        if (!(frame.m_9236_() instanceof ServerLevel level) || !isProtectedEntity(level, frame.m_20183_())) {
            return false;
        }

        Player responsiblePlayer = responsiblePlayer(source);
        if (responsiblePlayer != null && canEdit(level, frame.m_20183_(), responsiblePlayer)) {
            markAllowedFrameEdit(level, frame);
            return false;
        }

        rememberFrame(frame);
        return true;
    }

    /**
     * Cancels a break inside a claim unless canEdit allows it; the altar position and pedestals
     * are never protected.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!canEdit(level, event.getPos(), event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Player player)) {
            return;
        }

        if (!canEdit(level, event.getPos(), player)) {
            event.setCanceled(true);
        }
    }

    /**
     * One refused position cancels the whole multi-block placement, so a placement that straddles
     * the cube edge fails entirely.
     */
    @SubscribeEvent
    public static void onMultiBlockPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Player player)) {
            return;
        }

        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            if (!canEdit(level, snapshot.getPos(), player)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Uses canInteract, which also lets any player right-click the ritual crafting table block
     * inside a claim.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        if (!canInteract(level, event.getPos(), event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Runs at HIGHEST so a main-hand click on a claimed altar first tries to hand out the table's
     * output mirror stack. Once this cancels the event, later default listeners such as
     * onRightClickBlock are skipped, since by default they do not receive cancelled events. An
     * empty extraction leaves the event for normal handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickAltarOutputMirror(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || event.getHand() != InteractionHand.MAIN_HAND
                || !RitualCraftingTableBlockEntity.isGoetyDarkAltar(level, event.getPos())) {
            return;
        }

        BlockPos tablePos = getClaimOwner(level, event.getPos());
        if (tablePos == null || !(level.m_7702_(tablePos) instanceof RitualCraftingTableBlockEntity table)) {
            return;
        }

        ItemStack extracted = table.takeOutputMirrorStack(event.getPos(), event.getEntity());
        if (extracted.m_41619_()) {
            return;
        }

        giveToPlayerOrDrop(event.getEntity(), extracted);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * A permitted player opens the 40-tick edit window and the click goes ahead; otherwise the
     * frame is recorded and the click fails. Frames outside every claim pass canEdit and so also
     * open a window.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItemFrame(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getTarget() instanceof ItemFrame frame)) {
            return;
        }

        if (canEdit(level, frame.m_20183_(), event.getEntity())) {
            markAllowedFrameEdit(level, frame);
            return;
        }

        rememberFrame(frame);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Same rule for the position-specific interaction event, so both interaction paths are
     * covered.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItemFrame(PlayerInteractEvent.EntityInteractSpecific event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getTarget() instanceof ItemFrame frame)) {
            return;
        }

        if (canEdit(level, frame.m_20183_(), event.getEntity())) {
            markAllowedFrameEdit(level, frame);
            return;
        }

        rememberFrame(frame);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Left-click attacks on frames follow the same rule, with the target's own level deciding
     * whether this runs server side.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        Entity target = event.getTarget();
        if (!(target.m_9236_() instanceof ServerLevel level) || !(target instanceof ItemFrame frame)) {
            return;
        }

        if (canEdit(level, target.m_20183_(), event.getEntity())) {
            markAllowedFrameEdit(level, frame);
            return;
        }

        rememberFrame(frame);
        event.setCanceled(true);
    }

    /**
     * Cancels any item entity spawning close to a recorded frame that no longer shows that same
     * item, which catches the item popped from a protected frame. It then puts the frame back.
     * Only the first matching snapshot is used.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }

        for (ProtectedFrameSnapshot snapshot : allFrameSnapshots()) {
            if (!snapshot.matches(level, itemEntity)) {
                continue;
            }

            // Cancelling keeps the popped item from appearing, and restoreFrame puts the item back
            // in the frame, so the pair undoes the pop.
            event.setCanceled(true);
            restoreFrame(level, snapshot);
            break;
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Does its frame work once per server level, at the END phase only, and skips it when
        // nothing is recorded and the level has no valid claim.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        if (PROTECTED_FRAME_SNAPSHOTS.isEmpty()
                && ACTIVE_FRAME_SNAPSHOTS.isEmpty()
                && Claims.get(level).validEntries(level).isEmpty()) {
            return;
        }

        // Scanning first refreshes ACTIVE_FRAME_SNAPSHOTS for this level before the restore loops
        // below read it; the cleanup drops edit windows that ended before this tick.
        scanProtectedFrames(level);
        cleanupAllowedFrameEdits(level);

        Iterator<Map.Entry<UUID, ProtectedFrameSnapshot>> iterator = PROTECTED_FRAME_SNAPSHOTS.entrySet().iterator();
        while (iterator.hasNext()) {
            ProtectedFrameSnapshot snapshot = iterator.next().getValue();
            // Example: a snapshot taken at time 1000 is restored on every tick through 1020 and
            // dropped at 1021, when its age becomes 21.
            long age = level.m_46467_() - snapshot.gameTime;
            // Another dimension's snapshot is left for its own level's tick.
            if (level.m_46472_() != snapshot.dimension) {
                continue;
            }
            if (age > 20L) {
                iterator.remove();
                continue;
            }

            // Drops are discarded before the restore because discardMatchingDrops matches only
            // while the frame no longer shows the item; after the restore it would match nothing.
            discardMatchingDrops(level, snapshot);
            restoreFrame(level, snapshot);
        }

        // Each active snapshot of this dimension is enforced every tick unless its position has an
        // open edit window; restoreMissingFrame acts only when the recorded frame entity no longer
        // exists.
        for (ProtectedFrameSnapshot snapshot : ACTIVE_FRAME_SNAPSHOTS.values()) {
            if (snapshot.dimension == level.m_46472_() && !isAllowedFrameEdit(level, snapshot.key())) {
                discardMatchingDrops(level, snapshot);
                restoreMissingFrame(level, snapshot);
            }
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        event.getAffectedBlocks().removeIf(pos -> isProtectedBlock(level, pos));
        event.getAffectedEntities().removeIf(entity -> entity instanceof ItemFrame && isProtectedEntity(level, entity.m_20183_()));
    }

    /**
     * Allowed when the spot is outside every claim, is the altar or a pedestal, has no player, or
     * the player is in admin mode. Otherwise only the claiming table's protection owner passes,
     * and a missing table refuses.
     */
    private static boolean canEdit(ServerLevel level, BlockPos pos, Player player) {
        ProtectedAltar altar = findProtectedAltar(level, pos);
        if (altar == null || isUnprotectedInteractiveBlock(level, pos, altar.altarPos())) {
            return true;
        }

        if (player == null || hasAdminEditMode(player)) {
            return true;
        }
        RitualCraftingTableBlockEntity table = getTable(level, altar.tablePos());
        return table != null && table.isProtectionOwner(player);
    }

    /**
     * Adds the ritual crafting table block to canEdit's exemptions, so any player may use it
     * inside a claim.
     */
    private static boolean canInteract(ServerLevel level, BlockPos pos, Player player) {
        ProtectedAltar altar = findProtectedAltar(level, pos);
        if (altar == null
                || isUnprotectedInteractiveBlock(level, pos, altar.altarPos())
                || isBlock(level, pos, "ritual_crafting_table", "ritual_crafting_table")) {
            return true;
        }

        return canEdit(level, pos, player);
    }

    private static boolean isProtectedBlock(ServerLevel level, BlockPos pos) {
        ProtectedAltar altar = findProtectedAltar(level, pos);
        return altar != null && !isUnprotectedInteractiveBlock(level, pos, altar.altarPos());
    }

    /**
     * Frames are protected on every spot of the cube, including the altar and pedestal spots that
     * isProtectedBlock leaves open.
     */
    private static boolean isProtectedEntity(ServerLevel level, BlockPos pos) {
        return findProtectedAltar(level, pos) != null;
    }

    /**
     * Returns the first valid claim whose cube holds pos; when cubes overlap, which claim wins
     * follows the iteration order of the copy from validEntries, which is unspecified.
     */
    private static ProtectedAltar findProtectedAltar(ServerLevel level, BlockPos pos) {
        for (Map.Entry<BlockPos, BlockPos> entry : Claims.get(level).validEntries(level).entrySet()) {
            BlockPos altarPos = entry.getKey();
            if (isInsideProtectionCube(pos, altarPos)) {
                return new ProtectedAltar(altarPos, entry.getValue());
            }
        }

        return null;
    }

    /**
     * A per-axis distance check, so the area is a cube, not a sphere: with the altar at (0,64,0),
     * (8,72,-8) is inside and (9,64,0) is not.
     */
    private static boolean isInsideProtectionCube(BlockPos pos, BlockPos altarPos) {
        return Math.abs(pos.m_123341_() - altarPos.m_123341_()) <= PROTECTION_RADIUS
                && Math.abs(pos.m_123342_() - altarPos.m_123342_()) <= PROTECTION_RADIUS
                && Math.abs(pos.m_123343_() - altarPos.m_123343_()) <= PROTECTION_RADIUS;
    }

    /**
     * The altar's own spot is tested first; the pedestal check runs only for other positions.
     */
    private static boolean isUnprotectedInteractiveBlock(ServerLevel level, BlockPos pos, BlockPos altarPos) {
        if (pos.equals(altarPos)) {
            return true;
        }

        return RitualCraftingTableBlockEntity.isGoetyPedestal(level, pos);
    }

    /**
     * Compares the block's registry name with namespace and path; a block with no registry key
     * gives false.
     */
    private static boolean isBlock(Level level, BlockPos pos, String namespace, String path) {
        BlockState state = level.m_8055_(pos);
        return ForgeRegistries.BLOCKS.getKey(state.m_60734_()) != null
                && namespace.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135827_())
                && path.equals(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_());
    }

    private static RitualCraftingTableBlockEntity getTable(ServerLevel level, BlockPos tablePos) {
        return level.m_7702_(tablePos) instanceof RitualCraftingTableBlockEntity table ? table : null;
    }

    /**
     * Works on a copy so the caller's stack is left as it was; if the inventory call reports
     * failure, whatever is still in the copy goes to m_36176_.
     */
    private static void giveToPlayerOrDrop(Player player, ItemStack stack) {
        ItemStack remaining = stack.m_41777_();
        if (player.m_150109_().m_36054_(remaining)) {
            return;
        }

        if (!remaining.m_41619_()) {
            player.m_36176_(remaining, false);
        }
    }

    /**
     * Checks m_7639_ before m_7640_ and returns the first that is a Player; a null source, or one
     * with neither, gives null.
     */
    private static Player responsiblePlayer(DamageSource source) {
        if (source == null) {
            return null;
        }

        if (source.m_7639_() instanceof Player player) {
            return player;
        }

        if (source.m_7640_() instanceof Player player) {
            return player;
        }

        return null;
    }

    /**
     * Records the frame under its UUID, replacing any older entry for it, with the item cut to one
     * and the current level time as gameTime so onLevelTick can age it out.
     */
    private static void rememberFrame(ItemFrame frame) {
        if (!(frame.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        ItemStack stack = frame.m_31822_().m_41777_();
        stack.m_41764_(1);
        PROTECTED_FRAME_SNAPSHOTS.put(frame.m_20148_(), new ProtectedFrameSnapshot(
                new FrameKey(level.m_46472_(), frame.m_20183_().m_7949_()),
                frame.m_20148_(),
                level.m_46472_(),
                frame.m_20183_().m_7949_(),
                frame.m_6350_(),
                frame.m_31823_(),
                frame.m_20182_().f_82479_,
                frame.m_20182_().f_82480_,
                frame.m_20182_().f_82481_,
                level.m_46467_(),
                stack
        ));
    }

    /**
     * Prefers the same frame entity, found by UUID: only a differing item or count resets the
     * item, while rotation is always reapplied. If that entity is gone, falls back to
     * restoreMissingFrame.
     */
    private static void restoreFrame(ServerLevel level, ProtectedFrameSnapshot snapshot) {
        if (level.m_8791_(snapshot.frameId) instanceof ItemFrame frame) {
            ItemStack stack = snapshot.stack.m_41777_();
            stack.m_41764_(1);
            if (!ItemStack.m_150942_(frame.m_31822_(), stack) || frame.m_31822_().m_41613_() != stack.m_41613_()) {
                frame.m_31789_(stack, false);
            }
            frame.m_31770_(snapshot.rotation);
            return;
        }

        restoreMissingFrame(level, snapshot);
    }

    private static void restoreMissingFrame(ServerLevel level, ProtectedFrameSnapshot snapshot) {
        // Skips when called from another dimension, or when the recorded frame entity still
        // exists, which the active-snapshot loop relies on.
        if (level.m_46472_() != snapshot.dimension || level.m_8791_(snapshot.frameId) instanceof ItemFrame) {
            return;
        }

        // First reuses any frame within 0.2 of the recorded position that faces the same way, such
        // as a replacement entity.
        AABB box = new AABB(snapshot.x - 0.2, snapshot.y - 0.2, snapshot.z - 0.2, snapshot.x + 0.2, snapshot.y + 0.2, snapshot.z + 0.2);
        for (ItemFrame frame : level.m_45976_(ItemFrame.class, box)) {
            if (frame.m_6350_() == snapshot.direction) {
                ItemStack stack = snapshot.stack.m_41777_();
                stack.m_41764_(1);
                if (!ItemStack.m_150942_(frame.m_31822_(), stack) || frame.m_31822_().m_41613_() != stack.m_41613_()) {
                    frame.m_31789_(stack, false);
                }
                frame.m_31770_(snapshot.rotation);
                return;
            }
        }

        // A new frame is spawned only when m_45756_ accepts the box; otherwise nothing is restored
        // now and a later tick tries again while the snapshot remains.
        if (!level.m_45756_(null, box)) {
            return;
        }

        // The new frame gets the snapshot's item only when one was recorded; an empty snapshot
        // restores an empty frame with its rotation.
        ItemFrame frame = new ItemFrame(level, snapshot.pos, snapshot.direction);
        if (!snapshot.stack.m_41619_()) {
            ItemStack stack = snapshot.stack.m_41777_();
            stack.m_41764_(1);
            frame.m_31789_(stack, false);
        }
        frame.m_31770_(snapshot.rotation);
        level.m_7967_(frame);
    }

    private static void discardMatchingDrops(ServerLevel level, ProtectedFrameSnapshot snapshot) {
        // A 3-block cube centred on the frame. An empty snapshot, or a frame still showing its
        // item, matches no item entity.
        AABB box = new AABB(snapshot.x - 1.5, snapshot.y - 1.5, snapshot.z - 1.5, snapshot.x + 1.5, snapshot.y + 1.5, snapshot.z + 1.5);
        for (ItemEntity itemEntity : level.m_6443_(ItemEntity.class, box, candidate -> !snapshot.stack.m_41619_()
                && ItemStack.m_150942_(candidate.m_32055_(), snapshot.stack) && !snapshot.frameStillHoldsItem(level))) {
            // Every matching item entity in the box is discarded, not just one, so all copies of
            // the recorded item near an emptied frame go.
            itemEntity.m_146870_();
        }
    }

    /**
     * Boxes each claim from altar −8 to altar +9, so the box spans all 17 blocks on each axis. The
     * isProtectedEntity check then keeps only frames whose block position is inside the cube.
     */
    private static void scanProtectedFrames(ServerLevel level) {
        Set<FrameKey> seen = new HashSet<>();
        for (BlockPos altarPos : Claims.get(level).validEntries(level).keySet()) {
            AABB box = new AABB(altarPos.m_7918_(-PROTECTION_RADIUS, -PROTECTION_RADIUS, -PROTECTION_RADIUS),
                    altarPos.m_7918_(PROTECTION_RADIUS + 1, PROTECTION_RADIUS + 1, PROTECTION_RADIUS + 1));
            for (ItemFrame frame : level.m_45976_(ItemFrame.class, box)) {
                if (!isProtectedEntity(level, frame.m_20183_())) {
                    continue;
                }

                FrameKey key = new FrameKey(level.m_46472_(), frame.m_20183_().m_7949_());
                seen.add(key);
                if (!isAllowedFrameEdit(level, key)) {
                    ACTIVE_FRAME_SNAPSHOTS.putIfAbsent(key, snapshot(level, frame));
                }
            }
        }

        // Keys of this dimension not seen this tick are removed only if their position is also
        // outside every claim, so a snapshot for a frame that vanished inside a claim survives and
        // keeps being restored.
        ACTIVE_FRAME_SNAPSHOTS.entrySet().removeIf(entry -> entry.getKey().dimension == level.m_46472_()
                && !seen.contains(entry.getKey())
                && !isProtectedEntity(level, entry.getKey().pos));
    }

    /**
     * Unlike rememberFrame, this leaves an empty stack untouched and cuts only a non-empty one to
     * a single item.
     */
    private static ProtectedFrameSnapshot snapshot(ServerLevel level, ItemFrame frame) {
        ItemStack stack = frame.m_31822_().m_41777_();
        if (!stack.m_41619_()) {
            stack.m_41764_(1);
        }
        return new ProtectedFrameSnapshot(
                new FrameKey(level.m_46472_(), frame.m_20183_().m_7949_()),
                frame.m_20148_(),
                level.m_46472_(),
                frame.m_20183_().m_7949_(),
                frame.m_6350_(),
                frame.m_31823_(),
                frame.m_20182_().f_82479_,
                frame.m_20182_().f_82480_,
                frame.m_20182_().f_82481_,
                level.m_46467_(),
                stack
        );
    }

    /**
     * Clears both snapshots for the frame so no restore undoes the permitted edit, then opens the
     * window: at level time 1000 it lasts through 1040 and is dropped at 1041 by
     * cleanupAllowedFrameEdits.
     */
    private static void markAllowedFrameEdit(ServerLevel level, ItemFrame frame) {
        FrameKey key = new FrameKey(level.m_46472_(), frame.m_20183_().m_7949_());
        ACTIVE_FRAME_SNAPSHOTS.remove(key);
        PROTECTED_FRAME_SNAPSHOTS.remove(frame.m_20148_());
        ALLOWED_FRAME_EDITS.put(key, level.m_46467_() + 40L);
    }

    private static boolean isAllowedFrameEdit(ServerLevel level, FrameKey key) {
        Long until = ALLOWED_FRAME_EDITS.get(key);
        // The end is inclusive, so an edit is still allowed on the tick equal to the stored value.
        return until != null && until >= level.m_46467_();
    }

    private static void cleanupAllowedFrameEdits(ServerLevel level) {
        ALLOWED_FRAME_EDITS.entrySet().removeIf(entry -> entry.getKey().dimension == level.m_46472_()
                && entry.getValue() < level.m_46467_());
    }

    /**
     * Union of both maps for onEntityJoinLevel; the same frame can appear twice, and whichever
     * copy is iterated first is the one used.
     */
    private static Set<ProtectedFrameSnapshot> allFrameSnapshots() {
        Set<ProtectedFrameSnapshot> snapshots = new HashSet<>(PROTECTED_FRAME_SNAPSHOTS.values());
        snapshots.addAll(ACTIVE_FRAME_SNAPSHOTS.values());
        return snapshots;
    }

    /**
     * Result of findProtectedAltar: the altar position and the table that owns it.
     */
    private record ProtectedAltar(BlockPos altarPos, BlockPos tablePos) {
    }

    /**
     * Identifies a frame by dimension and block position, so a replacement entity at the same spot
     * shares the key.
     */
    private record FrameKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * Holds what is needed to rebuild a frame: position key, entity UUID, dimension, block
     * position, facing, rotation, exact coordinates, level time when taken, and a single-item copy
     * of what it held.
     */
    private record ProtectedFrameSnapshot(
            FrameKey key,
            UUID frameId,
            ResourceKey<Level> dimension,
            BlockPos pos,
            Direction direction,
            int rotation,
            double x,
            double y,
            double z,
            long gameTime,
            ItemStack stack
    ) {
        /**
         * An item entity belongs to this snapshot when it is in the same dimension, equals the
         * recorded non-empty item, has an m_20275_ value to the recorded coordinates of at most
         * 4.0, and no frame there still shows that item.
         */
        private boolean matches(ServerLevel level, ItemEntity itemEntity) {
            return level.m_46472_() == this.dimension
                    && !this.stack.m_41619_() && ItemStack.m_150942_(itemEntity.m_32055_(), this.stack)
                    && itemEntity.m_20275_(this.x, this.y, this.z) <= 4.0D
                    && !frameStillHoldsItem(level);
        }

        /**
         * A frame at the recorded spot that still shows the recorded item has popped nothing, so
         * an item near it is not its own.
         */
        private boolean frameStillHoldsItem(ServerLevel level) {
            AABB spot = new AABB(this.x - 0.2, this.y - 0.2, this.z - 0.2, this.x + 0.2, this.y + 0.2, this.z + 0.2);
            return level.m_45976_(ItemFrame.class, spot).stream().anyMatch(frame -> frame.m_6350_() == this.direction
                    && ItemStack.m_150942_(frame.m_31822_(), this.stack));
        }

    }

    /**
     * Per-level saved map from altar position to owning table position, stored under DATA_NAME.
     */
    public static final class Claims extends SavedData {
        private static final String DATA_NAME = "ritual_crafting_table_altar_claims";
        /**
         * Keyed by altar, so each altar has at most one table; claim also keeps each table on at
         * most one altar.
         */
        private final Map<BlockPos, BlockPos> altarToTable = new HashMap<>();

        public static Claims get(ServerLevel level) {
            // Passes load and the constructor to the level's data storage under DATA_NAME, so each
            // level keeps its own claims.
            return level.m_8895_().m_164861_(Claims::load, Claims::new, DATA_NAME);
        }

        /**
         * Example: table T1 holds altar A; T2 claiming A fails while T1 is valid, and T1 claiming
         * altar B first drops A, leaving only B→T1.
         */
        public boolean claim(ServerLevel level, BlockPos altarPos, BlockPos tablePos) {
            BlockPos owner = getValidOwner(level, altarPos);
            if (owner != null && !owner.equals(tablePos)) {
                return false;
            }

            releaseTable(tablePos);
            this.altarToTable.put(altarPos.m_7949_(), tablePos.m_7949_());
            m_77762_();
            return true;
        }

        /**
         * Prunes lazily: a claim whose table block entity is gone, or whose altar no longer passes
         * isGoetyDarkAltar, is removed and reported as unclaimed.
         */
        public BlockPos getValidOwner(ServerLevel level, BlockPos altarPos) {
            BlockPos owner = this.altarToTable.get(altarPos);
            if (owner == null) {
                return null;
            }

            if (getTable(level, owner) == null
                    || !RitualCraftingTableBlockEntity.isGoetyDarkAltar(level, altarPos)) {
                this.altarToTable.remove(altarPos);
                m_77762_();
                return null;
            }

            return owner;
        }

        /**
         * Removes every altar held by tablePos; m_77762_ runs only when something was removed.
         */
        public void releaseTable(BlockPos tablePos) {
            boolean changed = this.altarToTable.entrySet().removeIf(entry -> entry.getValue().equals(tablePos));
            if (changed) {
                m_77762_();
            }
        }

        /**
         * Prunes stale claims as getValidOwner does, then returns an immutable copy, so callers
         * can iterate it while later calls change the live map.
         */
        public Map<BlockPos, BlockPos> validEntries(ServerLevel level) {
            boolean changed = false;
            Iterator<Map.Entry<BlockPos, BlockPos>> iterator = this.altarToTable.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BlockPos, BlockPos> entry = iterator.next();
                if (getTable(level, entry.getValue()) == null
                        || !RitualCraftingTableBlockEntity.isGoetyDarkAltar(level, entry.getKey())) {
                    iterator.remove();
                    changed = true;
                }
            }

            if (changed) {
                m_77762_();
            }

            return Map.copyOf(this.altarToTable);
        }

        /**
         * Rebuilds the map from the "claims" list, reading each entry's altar and table positions
         * with NbtUtils.
         */
        private static Claims load(CompoundTag tag) {
            Claims claims = new Claims();
            ListTag entries = tag.m_128437_("claims", 10);
            for (int i = 0; i < entries.size(); i++) {
                CompoundTag entry = entries.m_128728_(i);
                claims.altarToTable.put(
                        NbtUtils.m_129239_(entry.m_128469_("altar")),
                        NbtUtils.m_129239_(entry.m_128469_("table"))
                );
            }
            return claims;
        }

        /**
         * Writes each claim as a compound holding altar and table positions under "claims", the
         * same keys load reads.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag entries = new ListTag();
            this.altarToTable.forEach((altarPos, tablePos) -> {
                CompoundTag entry = new CompoundTag();
                entry.m_128365_("altar", NbtUtils.m_129224_(altarPos));
                entry.m_128365_("table", NbtUtils.m_129224_(tablePos));
                entries.add(entry);
            });
            tag.m_128365_("claims", entries);
            return tag;
        }
    }
}
