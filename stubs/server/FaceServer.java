// Stand-in for the face server: answers /api/detect on the loopback port given, with FaceEngine.
package server;

import com.sun.net.httpserver.HttpServer;
import org.json.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;
import engine.FaceEngine;

public final class FaceServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/detect", exchange -> {
            String answer;
            try {
                answer = detect(new JSONObject(new String(exchange.getRequestBody().readAllBytes())).getJSONArray("images"));
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.getBytes().length);
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String detect(JSONArray images) throws Exception {
        JSONArray faces = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(images.getString(i))));
            int width = image.getWidth(), height = image.getHeight();
            int[] face = FaceEngine.find(FaceEngine.luma(image.getRGB(0, 0, width, height, null, 0, width)), width, height);
            faces.put(new JSONArray(face == null ? new int[0] : Arrays.copyOf(face, 4)));
        }
        return new JSONObject().put("faces", faces).toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
