// Stand-in for Minecraft's client world (host, not served here): entities by id, looked up on
// the client thread only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_638 {
    private final Map<Integer, class_1297> entities = new HashMap<>();

    public void add(class_1297 entity) { entities.put(entity.method_5628(), entity); }

    public class_1297 method_8469(int id) {
        class_310.method_1551().checkThread();
        return entities.get(id);
    }
}
