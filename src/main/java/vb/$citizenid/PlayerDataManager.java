/*
 * Keeps one YAML document per player in memory, keyed by UUID, loading it from the player's file
 * on first use and writing every cached document back only when saveAllData runs. getData and
 * setData both go through getPlayerData, so changes live only in memory until the next save. The
 * files sit in the data folder of PluginMain's instance.
 */
package vb.$citizenid;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

// Each player's values, kept in <UUID>.yml in the plug-in's data folder
public class PlayerDataManager implements Listener {

    private static PlayerDataManager instance;
    public static PlayerDataManager getInstance() {
        if (instance == null) instance = new PlayerDataManager();
        return instance;
    }

    private final Map<UUID, YamlConfiguration> playerData = new HashMap<>();

    public Object getData(final Player _player, final String _key) {
        return getPlayerData(_player).get(_key);
    }

    public void setData(final Player _player, final String _key, final Object _value) {
        getPlayerData(_player).set(_key, _value);
    }

    public void saveAllData() {
        for (final Map.Entry<UUID, YamlConfiguration> _entry : playerData.entrySet()) {
            try {
                // A failure for one player is printed, and the loop goes on to save the others.
                _entry.getValue().save(getFile(_entry.getKey()));
            } catch (final IOException _ex) { _ex.printStackTrace(); }
        }
    }

    private YamlConfiguration getPlayerData(final Player _player) {
        // computeIfAbsent reads each player's file at most once; a missing file gives an empty
        // configuration, which becomes a file only on the next saveAllData.
        return playerData.computeIfAbsent(_player.getUniqueId(), _uuid -> YamlConfiguration.loadConfiguration(getFile(_uuid)));
    }

    private static File getFile(final UUID _uuid) {
        return new File(PluginMain.getInstance().getDataFolder(), _uuid + ".yml");
    }
}
