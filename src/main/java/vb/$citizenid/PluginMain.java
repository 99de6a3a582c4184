/*
 * Implements citizen ID cards for players: /setid stores a five-entry profile and hands out a
 * named paper item, /changeid rewrites a named player's profile, and /showidto sends the sender's
 * profile to another online player. Per-player values live in the PlayerDataManager singleton
 * under the keys "HasID" and "Profile", and that manager is saved when the plugin disables. The
 * join handler seeds HasID as 1.0 for new players; /setid replaces it with Boolean true.
 * Respawning rebuilds the paper item from the stored profile. The static helpers compare values,
 * edit item metadata and copy bundled resources.
 */
package vb.$citizenid;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin entry point and its own event listener. All commands and events share
 * one static instance and the PlayerDataManager singleton.
 */
public class PluginMain extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        // This is set before anything else so that getInstance(), which createResourceFile depends
        // on, works for the rest of the plugin's life.
        instance = this;
        // mkdir creates only the last folder level, and its boolean result is ignored, so an
        // existing folder is not an error.
        getDataFolder().mkdir();
        getServer().getPluginManager().registerEvents(this, this);
        // The data manager gets its own event registration so its handlers run alongside this
        // class's join and respawn handlers.
        getServer().getPluginManager().registerEvents(PlayerDataManager.getInstance(), this);

        try {
            // translateAlternateColorCodes turns each '&' code into a section-sign colour code
            // before the text reaches the console.
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&3--+----------------------+--&3"));
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&4CitizenID by Plugin Author started"));
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&3--+----------------------+--&3"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        // Profiles and HasID flags set during the session are handed to the manager to save here.
        PlayerDataManager.getInstance().saveAllData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] argparams) {

        // Arguments: target player name, then the five profile fields in order. A missing argument
        // becomes null rather than throwing an index error.
        if (cmd.getName().equalsIgnoreCase("changeid")) {

            try {

                // This runs only when the stored HasID equals Boolean true. checkEquals(1.0, true)
                // fails because Boolean is not a Number, so a player still holding the join value
                // 1.0 is skipped silently.
                if (PluginMain.checkEquals(PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "HasID"), true)) {
                    ((List) (PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "Profile"))).set(((int) 0), ((argparams.length > (1)) ? argparams[(int) (1)] : null));
                    ((List) (PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "Profile"))).set(((int) 1), ((argparams.length > (2)) ? argparams[(int) (2)] : null));
                    ((List) (PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "Profile"))).set(((int) 2), ((argparams.length > (3)) ? argparams[(int) (3)] : null));
                    ((List) (PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "Profile"))).set(((int) 3), ((argparams.length > (4)) ? argparams[(int) (4)] : null));
                    ((List) (PlayerDataManager.getInstance().getData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "Profile"))).set(((int) 4), ((argparams.length > (5)) ? argparams[(int) (5)] : null));
                    // HasID is written back as true so later checks keep matching, and the
                    // confirmation goes to the sender, not the target.
                    PlayerDataManager.getInstance().setData(Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)), "HasID", true);
                    sender.sendMessage("You made your ID");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true on every path stops Bukkit from printing the command's usage text,
            // even when an exception was caught.
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("showidto")) {

            try {

                // The name is looked up as an offline player so that an unknown or offline name
                // gives the "Player offline" reply instead of a null target.
                if (Bukkit.getOfflinePlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)).isOnline()) {
                    // The receiver sees the sender's profile. A sender that isn't a Player makes
                    // the (Player) cast below throw, and the catch prints it.
                    if (!PluginMain.checkEquals(sender, Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null)))) {
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage("§0====================================");
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage(("§aName: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 0)))));
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage(("§aSurname: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 1)))));
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage(("§aDate of birth: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 2)))));
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage(("§aHeight: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 3)))));
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage(("§aGender: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 4)))));
                        ((CommandSender) Bukkit.getPlayer(((argparams.length > (0)) ? argparams[(int) (0)] : null))).sendMessage("§0====================================");
                    } else {
                        sender.sendMessage("§cYou are sending it to yourself");
                    }
                } else {
                    sender.sendMessage("§cPlayer offline");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("setid")) {

            try {

                // This matches only while HasID is numeric 1. For example, the join value 1.0
                // becomes 1.0 == 1.0 after conversion to double and passes. Once the value is
                // true, equals(1) is false and the else branch runs.
                if (PluginMain.checkEquals(PlayerDataManager.getInstance().getData(((Player) sender), "HasID"), 1)) {
                    // Example: "/setid A B C 170 F" stores [A, B, C, 170, F]. Fewer arguments
                    // leave null entries, and extra ones are dropped. A mutable ArrayList is used
                    // because /changeid later calls set() on it.
                    PlayerDataManager.getInstance().setData(((Player) sender), "Profile",
                            new ArrayList<>(Arrays.asList(((argparams.length > (0)) ? argparams[(int) (0)] : null),
                                    ((argparams.length > (1)) ? argparams[(int) (1)] : null), ((argparams.length > (2)) ? argparams[(int) (2)] : null),
                                    ((argparams.length > (3)) ? argparams[(int) (3)] : null), ((argparams.length > (4)) ? argparams[(int) (4)] : null))));
                    PlayerDataManager.getInstance().setData(((Player) sender), "HasID", true);
                    sender.sendMessage("You made your ID");
                    // The lore is read back from the stored profile, so it matches what the
                    // manager now holds.
                    ItemStack idItem = new ItemStack(Material.PAPER, 1);
                    PluginMain.setItemName(idItem, sender.getName() + "'s ID");
                    PluginMain.setItemLore(idItem, new ArrayList<>(Arrays.asList(("§aName: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 0)))), ("§aSurname: "
                            + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 1)))), ("§aDate of birth: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 2)))),
                            ("§aHeight: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 3)))), ("§aGender: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) sender), "Profile"))).get(((int) 4)))))));
                    ((InventoryHolder) sender).getInventory().addItem(idItem);
                } else {
                    // This reply is also sent when HasID holds anything other than a number equal
                    // to 1.
                    sender.sendMessage("You have your ID");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Commands this class doesn't handle are also reported as handled.
        return true;
    }

    public static void procedure(
        final String _funcname,
        final List _params
    ) throws Exception {
    }

    public static Object function(
        final String _funcname,
        final List _params
    ) throws Exception {
        Object _retval = null;
        return _retval;
    }

    /**
     * Normalises any value to a List. A List is returned as the same object, not copied. A null
     * argument reaches getClass() and throws NullPointerException.
     */
    public static List createList(final Object _obj) {
        if (_obj instanceof List) return (List)_obj;
        final List _retval = new ArrayList();
        // Reflection covers primitive arrays as well: an int[] {1, 2} becomes a list of boxed
        // Integers [1, 2].
        if (_obj.getClass().isArray()) {
            for (int _i = 0, _end = Array.getLength(_obj); _i < _end; ++_i) {
                _retval.add(Array.get(_obj, _i));
            }
            return _retval;
        }
        if (_obj instanceof Collection) { _retval.addAll((Collection)_obj); return _retval; }
        // The iterator is drained, so the caller cannot reuse it afterwards.
        if (_obj instanceof Iterator) { ((Iterator)_obj).forEachRemaining(_retval::add); return _retval; }
        // Any other object becomes a one-element list holding that object.
        _retval.add(_obj);
        return _retval;
    }

    /**
     * Copies a classpath resource to the same relative path under the data folder. It needs
     * onEnable to have set the instance first.
     */
    public static void createResourceFile(final String _path) {
        final Path _t = getInstance().getDataFolder().toPath().resolve(_path);
        // An existing file is never overwritten, so edits made on disk survive restarts.
        if (Files.notExists(_t)) {
            try (final InputStream _in = PluginMain.class.getResourceAsStream("/" + _path)) {
                // Parent folders are created first because Files.copy does not create them.
                Files.createDirectories(_t.getParent());
                Files.copy(_in, _t);
            } catch (final IOException _ex) { _ex.printStackTrace(); }
        }
    }

    /**
     * Holds the plugin object between onEnable and later static calls. It stays null until
     * onEnable runs.
     */
    private static PluginMain instance;
    public static PluginMain getInstance() {
        return instance;
    }

    // HasID stays 1.0 until the player has set up an ID with /setid
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent event) throws Exception {
        // Only first-time joiners get HasID seeded, which means a player who joined before this
        // plugin existed has no stored HasID.
        if (!event.getPlayer().hasPlayedBefore()) {
            event.getPlayer().sendMessage("Set your ID /setid <Name> <Surname> <Date of birth> <Height> <Sex>");
            PlayerDataManager.getInstance().setData(((Player) event.getPlayer()), "HasID", 1.0);
        } else {
            // Returning players are reminded again only while their HasID is still numeric 1.
            if (PluginMain.checkEquals(PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "HasID"), 1)) {
                event.getPlayer().sendMessage("Set your ID /setid <Name> <Surname> <Date of birth> <Height> <Sex>");
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerRespawn(PlayerRespawnEvent event) throws Exception {
        // Each respawn adds a new ID item built from the current profile. Earlier copies are not
        // removed.
        ItemStack idItem = new ItemStack(Material.PAPER, 1);
        PluginMain.setItemName(idItem, event.getPlayer().getName() + "'s ID");
        PluginMain.setItemLore(idItem, new ArrayList<>(Arrays.asList(("§aName: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "Profile"))).get(((int) 0)))), ("§aSurname: "
                + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "Profile"))).get(((int) 1)))), ("§aDate of birth: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "Profile"))).get(((int) 2)))),
                ("§aHeight: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "Profile"))).get(((int) 3)))), ("§aGender: " + String.valueOf(((List) (PlayerDataManager.getInstance().getData(((Player) event.getPlayer()), "Profile"))).get(((int) 4)))))));
        // addItem does not drop items that don't fit, so a full inventory means no ID is given.
        event.getPlayer().getInventory().addItem(idItem);
    }

    /**
     * Null-safe equality in which numbers of different types compare by value. Two nulls give
     * false, not true.
     */
    public static boolean checkEquals(final Object _obj1, final Object _obj2) {
        if (_obj1 == null || _obj2 == null) return false;
        if (_obj1 instanceof Number && _obj2 instanceof Number) {
            // For example, Integer 1 and Double 1.0 both become 1.0 and are equal, while Long 1
            // against Boolean true falls through to equals and is false.
            return ((Number)_obj1).doubleValue() == ((Number)_obj2).doubleValue();
        }
        return _obj1.equals(_obj2);
    }

    public static void setItemName(final ItemStack _item, final String _name) {
        // getItemMeta returns a copy, which is why the edited meta is written back with
        // setItemMeta. A null meta, as for air, leaves the item unchanged.
        final ItemMeta _meta = _item.getItemMeta();
        if (_meta != null) {
            _meta.setDisplayName(_name);
            _item.setItemMeta(_meta);
        }
    }

    public static void setItemLore(final ItemStack _item, final List _lore) {
        final ItemMeta _meta = _item.getItemMeta();
        if (_meta != null) {
            _meta.setLore(_lore);
            _item.setItemMeta(_meta);
        }
    }
}
