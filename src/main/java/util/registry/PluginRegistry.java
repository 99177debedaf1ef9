package util.registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.fingerprint2.CacheStore;

public class PluginRegistry {

  private static List<PluginHost> plugins = new ArrayList<>();
  
  static {
    register(new CacheStore());
  }
  
  // A plugin is added only if no registered plugin has the same priority.
  public static void register(PluginHost plugin) {
    Iterator<PluginHost> iterator = plugins.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getPriority() == plugin.getPriority())
        return;
    }
    plugins.add(plugin);
  }
  
  public static List<PluginHost> getPlugins() {
    return new ArrayList<>(plugins);
  }
}
