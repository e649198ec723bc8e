/*
 * Stores regions in an SQLite file over JDBC and rebuilds them at startup. initialize must run
 * first: every other method returns at once, or returns an empty map, while connection is null,
 * and close sets it back to null. All public methods are synchronized on the instance, so they
 * take turns on the one shared connection. loadAllRegions reads regions joined to their cuboids
 * and groups the rows. saveRegion rewrites a region row and all of its cuboid rows, and
 * deleteRegion removes both.
 */
package com.lormevik;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps regions in an SQLite file, regions.db in the data folder: one row a region and one row a
 * cuboid. A failure is logged and the regions in memory stay as they are.
 */
public class Database {

    /**
     * Folder that holds regions.db; initialize creates it if it is missing.
     */
    private final File dataFolder;
    private final Logger logger;
    /**
     * Null until getConnection succeeds, and null again after close.
     */
    private Connection connection;

    public Database(File dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    /** Opens the file and creates the tables that are missing. */
    public synchronized void initialize() {
        try {
            // The result of mkdirs is ignored; if the folder cannot be made, getConnection fails
            // and the failure is logged below.
            dataFolder.mkdirs();
            // If this throws, connection stays null, so each later call does nothing.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, "regions.db").getPath());
            try (Statement st = connection.createStatement()) {
                // IF NOT EXISTS keeps rows from earlier runs; allow_flags and deny_flags hold the
                // region's allowFlags and denyFlags ints.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS regions (id TEXT PRIMARY KEY, world TEXT NOT NULL,"
                        + " priority INTEGER NOT NULL, allow_flags INTEGER NOT NULL, deny_flags INTEGER NOT NULL)");
                // There is no foreign key to regions, so saveRegion and deleteRegion remove a
                // region's cuboid rows themselves; idx records each cuboid's list position.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS cuboids (region_id TEXT NOT NULL, idx INTEGER NOT NULL,"
                        + " min_x INTEGER, min_y INTEGER, min_z INTEGER, max_x INTEGER, max_y INTEGER, max_z INTEGER,"
                        + " PRIMARY KEY (region_id, idx))");
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "[LormeVik] Could not open the database", e);
        }
    }

    /** World name to its regions, each rebuilt with its flags, priority and cuboids. */
    public synchronized Map<String, List<Region>> loadAllRegions() {
        Map<String, List<Region>> worlds = new HashMap<>();
        if (connection == null) return worlds;
        // The inner join skips a region with no cuboid rows; ordering by id then idx keeps each
        // region's rows together, which the loop depends on.
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT r.id, r.world, r.priority, r.allow_flags, r.deny_flags,"
                     + " c.min_x, c.min_y, c.min_z, c.max_x, c.max_y, c.max_z"
                     + " FROM regions r JOIN cuboids c ON c.region_id = r.id ORDER BY r.id, c.idx")) {
            Region region = null;
            while (rs.next()) {
                String id = rs.getString(1);
                // A row with the previous row's id is another cuboid of that region: rows
                // (a,0),(a,1),(b,0) give a two cuboids and b one.
                if (region != null && region.id.equals(id)) {
                    region.addCuboid(rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11));
                    continue;
                }
                // The first row of an id supplies the first cuboid, and also the priority and
                // flags, which repeat on every row of that region.
                region = new Region(id, rs.getString(2),
                        rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11));
                region.priority = rs.getInt(3);
                region.allowFlags = rs.getInt(4);
                region.denyFlags = rs.getInt(5);
                worlds.computeIfAbsent(region.world, k -> new ArrayList<>()).add(region);
            }
        } catch (SQLException e) {
            // The returned map still holds the regions added before the error.
            logger.log(Level.SEVERE, "[LormeVik] Could not load regions", e);
        }
        return worlds;
    }

    /** Writes the region and replaces its cuboids, in one transaction. */
    public synchronized void saveRegion(Region region) {
        if (connection == null) return;
        try {
            // With autocommit off, the region row and its cuboids commit together or not at all.
            connection.setAutoCommit(false);
            try (PreparedStatement put = connection.prepareStatement(
                    "INSERT OR REPLACE INTO regions (id, world, priority, allow_flags, deny_flags) VALUES (?, ?, ?, ?, ?)");
                 PreparedStatement clear = connection.prepareStatement("DELETE FROM cuboids WHERE region_id = ?");
                 PreparedStatement add = connection.prepareStatement(
                         "INSERT INTO cuboids (region_id, idx, min_x, min_y, min_z, max_x, max_y, max_z)"
                                 + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                put.setString(1, region.id);
                put.setString(2, region.world);
                put.setInt(3, region.priority);
                put.setInt(4, region.allowFlags);
                put.setInt(5, region.denyFlags);
                put.executeUpdate();
                // Old cuboids are deleted first, so a region that now has fewer cuboids keeps no
                // stale rows.
                clear.setString(1, region.id);
                clear.executeUpdate();
                List<Region.Cuboid> cuboids = region.getCuboids();
                for (int i = 0; i < cuboids.size(); i++) {
                    Region.Cuboid c = cuboids.get(i);
                    add.setString(1, region.id);
                    add.setInt(2, i);
                    add.setInt(3, c.minX);
                    add.setInt(4, c.minY);
                    add.setInt(5, c.minZ);
                    add.setInt(6, c.maxX);
                    add.setInt(7, c.maxY);
                    add.setInt(8, c.maxZ);
                    add.executeUpdate();
                }
                connection.commit();
            } catch (SQLException e) {
                // Undoes the partial write, then rethrows so the outer catch logs it; the region
                // in memory is not touched.
                connection.rollback();
                throw e;
            } finally {
                // Autocommit is restored so deleteRegion's statements commit at once.
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "[LormeVik] Could not save region " + region.id, e);
        }
    }

    /** Deletes the region with this id and its cuboids. */
    public synchronized void deleteRegion(String id) {
        if (connection == null) return;
        // The two deletes commit separately, cuboids first; an unknown id deletes nothing and
        // raises no error.
        try (PreparedStatement cuboids = connection.prepareStatement("DELETE FROM cuboids WHERE region_id = ?");
             PreparedStatement regions = connection.prepareStatement("DELETE FROM regions WHERE id = ?")) {
            cuboids.setString(1, id);
            cuboids.executeUpdate();
            regions.setString(1, id);
            regions.executeUpdate();
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "[LormeVik] Could not delete region " + id, e);
        }
    }

    public synchronized void close() {
        if (connection == null) return;
        try {
            connection.close();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "[LormeVik] Could not close the database", e);
        }
        // Cleared even when close threw, so later calls return early.
        connection = null;
    }
}
