// Stand-in for Minecraft's BookItem: a plain book.
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Properties properties) {
        super(properties);
    }
}
