// Stand-in for a Bukkit server: it loads one plugin, enables it, and fires the damage events read
// from standard input at stand-in living entities.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final File folder;

    /**
     * @param folder The server's folder; plugins keep their data in its folder "plugins".
     */
    public StandInServer(File folder) {
        this.folder = folder;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Loads the main class that the plugin.yml of a plugin jar, or of a folder of classes, names.
     */
    public JavaPlugin loadPlugin(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionUrl = loader.findResource("plugin.yml");
        if (descriptionUrl == null) {
            throw new FileNotFoundException(pluginFile + " holds no plugin.yml");
        }
        YamlConfiguration description = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(descriptionUrl.openStream(), StandardCharsets.UTF_8)) {
            description.load(reader);
        }
        String name = description.getString("name");
        JavaPlugin plugin = loader.loadClass(description.getString("main")).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(new File(folder, "plugins"), name));
        return plugin;
    }

    /**
     * Takes the plugin jar, then reads one damage event a line: VICTIM_TYPE CAUSE DAMAGE [ATTACKER_TYPE].
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("."));
        JavaPlugin plugin = server.loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().toUpperCase().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                StandInEntity victim = new StandInEntity(EntityType.valueOf(words[0]));
                DamageCause cause = DamageCause.valueOf(words[1]);
                double damage = Double.parseDouble(words[2]);
                server.getPluginManager().callEvent(words.length > 3
                        ? new EntityDamageByEntityEvent(new StandInEntity(EntityType.valueOf(words[3])), victim, cause, damage)
                        : new EntityDamageEvent(victim, cause, damage));
                System.out.println(victim.getType() + " received " + victim.getEffects());
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                System.out.println("Expected VICTIM_TYPE CAUSE DAMAGE [ATTACKER_TYPE], got: " + line);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
        // bStats keeps a thread of its own running.
        System.exit(0);
    }
}
