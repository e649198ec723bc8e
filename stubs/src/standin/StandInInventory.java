// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots, four armour slots and the off hand; an empty slot holds null, the off hand an empty stack. */
public class StandInInventory implements PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack offHand = ItemStack.empty();
    private ItemStack helmet, chestplate, leggings, boots;

    @Override
    public ItemStack[] getContents() {
        return contents.clone();
    }

    @Override
    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    @Override
    public ItemStack getItemInOffHand() {
        return offHand;
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    @Override
    public ItemStack getHelmet() {
        return helmet;
    }

    @Override
    public void setHelmet(ItemStack item) {
        helmet = item;
    }

    @Override
    public ItemStack getChestplate() {
        return chestplate;
    }

    @Override
    public void setChestplate(ItemStack item) {
        chestplate = item;
    }

    @Override
    public ItemStack getLeggings() {
        return leggings;
    }

    @Override
    public void setLeggings(ItemStack item) {
        leggings = item;
    }

    @Override
    public ItemStack getBoots() {
        return boots;
    }

    @Override
    public void setBoots(ItemStack item) {
        boots = item;
    }
}
