// Stand-in for Minecraft's class_4597 (VertexConsumerProvider). Its Immediate keeps each layer's
// vertices as {x, y, z, red, green, blue, alpha, lineWidth, normal x, y, z}; drawing a layer moves
// them to drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    class class_4598 implements class_4597 {
        private final Map<class_1921, List<float[]>> pending = new HashMap<>();
        public final Map<class_1921, List<float[]>> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            List<float[]> vertices = pending.computeIfAbsent(layer, key -> new ArrayList<>());
            return new class_4588() {
                @Override
                public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
                    Vector3f pos = pose.method_23761().transformPosition(x, y, z, new Vector3f());
                    vertices.add(new float[] {pos.x, pos.y, pos.z, 0, 0, 0, 0, 0, 0, 0, 0});
                    return this;
                }

                @Override
                public class_4588 method_22915(float red, float green, float blue, float alpha) {
                    System.arraycopy(new float[] {red, green, blue, alpha}, 0, vertices.get(vertices.size() - 1), 3, 4);
                    return this;
                }

                @Override
                public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
                    // Transforms the normal by the position matrix without normalizing it;
                    // Minecraft uses the entry's normal matrix and normalizes the result.
                    Vector3f normal = pose.method_23761().transformDirection(x, y, z, new Vector3f());
                    System.arraycopy(new float[] {normal.x, normal.y, normal.z}, 0, vertices.get(vertices.size() - 1), 8, 3);
                    return this;
                }

                @Override
                public class_4588 method_75298(float lineWidth) {
                    vertices.get(vertices.size() - 1)[7] = lineWidth;
                    return this;
                }
            };
        }

        /**
         * Nothing is rendered: the layer's queued vertices are only appended to drawn, and a layer
         * with none queued is skipped.
         */
        public void method_22994(class_1921 layer) {
            List<float[]> vertices = pending.remove(layer);
            if (vertices != null) {
                drawn.computeIfAbsent(layer, key -> new ArrayList<>()).addAll(vertices);
            }
        }
    }
}
