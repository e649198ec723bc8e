// Stand-in of a Paper/Folia server for running LormeVik without one, not the real server.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class StandInBlock implements Block {
    private final Location location;
    private final Material type;

    public StandInBlock(Location location, Material type) {
        this.location = location;
        this.type = type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Material getType() {
        return type;
    }
}
