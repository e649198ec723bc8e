// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world that keeps the items dropped in it. */
public class StandInWorld implements World {
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final List<Item> items = new CopyOnWriteArrayList<>();

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = Entities.spawn(Item.class, location, null, stack);
        items.add(item);
        return item;
    }

    public List<Item> getItems() {
        return items;
    }
}
