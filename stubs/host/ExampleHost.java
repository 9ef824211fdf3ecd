// Stand-in for the game's side of one session, as an example: a client with a local player and
// four others, the mod started through the client entrypoint in fabric.mod.json, each program
// argument typed as one command, one frame rendered and every drawn segment or quad printed.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_9279;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

import org.joml.Vector3f;

public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        class_638 world = enterWorld(new class_746("You", new class_243(0.0, 64.0, 0.0)));
        class_1657 alex = new class_1657("Alex", new class_243(-12.0, 64.0, 3.0));
        alex.equipment.put(class_1304.field_6174, dyedArmour("TANK_WITHER_CHESTPLATE", 0xE7413C));
        class_1657 noor = new class_1657("Noor", new class_243(4.0, 65.0, -15.0));
        noor.equipment.put(class_1304.field_6169, dyedArmour("FARM_SUIT_HELMET", 0x123456));
        class_1657 kai = new class_1657("Kai", new class_243(-6.0, 64.0, -9.0));
        kai.equipment.put(class_1304.field_6166, dyedArmour("FARM_SUIT_BOOTS", 0xFFFF00));
        world.method_18456().addAll(List.of(new class_1657("Steve", new class_243(10.0, 64.0, 5.0)), alex, noor, kai));

        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Each entry must be a plain class name with a public no-argument constructor; Fabric
            // Loader also accepts Class::member references and object entries naming an adapter,
            // which this host cannot start.
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        }
        for (String command : args) {
            // A command that every listener allows is only printed as sent; unlike the game,
            // nothing goes to a server.
            boolean sent = ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(command);
            System.out.println("typed /" + command + (sent ? " (sent to the server)" : ""));
        }
        renderFrame().drawn.forEach((layer, vertices) -> {
            boolean lines = layer == class_12249.method_76015();
            for (int i = 0; i < vertices.size(); i += lines ? 2 : 4) {
                StringBuilder shape = new StringBuilder(lines ? "line " : "quad ");
                for (float[] v : vertices.subList(i, i + (lines ? 2 : 4))) {
                    shape.append(String.format("(%.2f, %.2f, %.2f) ", v[0], v[1], v[2]));
                }
                float[] v = vertices.get(i);
                System.out.printf("%s#%02X%02X%02X alpha %.2f width %.1f%n", shape, Math.round(v[3] * 255), Math.round(v[4] * 255), Math.round(v[5] * 255), v[6], v[7]);
            }
        });
    }

    /** Puts the local player into a new world, with the camera at its eyes facing +z. */
    public static class_638 enterWorld(class_746 self) {
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1687.method_18456().add(self);
        client.field_1724 = self;
        class_243 eyes = self.method_30950(1.0f).method_1019(new class_243(0.0, self.method_18381(class_4050.field_18076), 0.0));
        client.field_1773 = new class_757(new class_4184(eyes, new Vector3f(0.0f, 0.0f, 1.0f)));
        return client.field_1687;
    }

    public static class_1799 dyedArmour(String id, int rgb) {
        class_1799 stack = new class_1799();
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        stack.method_57379(class_9334.field_49644, new class_9282(rgb));
        return stack;
    }

    /** Renders one frame through END_MAIN; the result holds what each layer drew, camera-relative. */
    public static class_4597.class_4598 renderFrame() {
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = new class_4597.class_4598();
        WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {
            @Override
            public class_4587 matrices() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                return consumers;
            }
        });
        return consumers;
    }
}
