// Stand-in for the face server: answers POST /api/detect on the loopback port given as its argument,
// finding the faces of each PNG image with the face-detection core's stand-in.
package server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import engine.FaceEngine;

public final class FaceServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/detect", exchange -> {
            int status = 200;
            String answer;
            try {
                JSONArray images = new JSONObject(new String(exchange.getRequestBody().readAllBytes())).getJSONArray("images");
                JSONArray faces = new JSONArray();
                for (int i = 0; i < images.length(); i++) {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(images.getString(i))));
                    int width = image.getWidth(), height = image.getHeight();
                    int[] face = FaceEngine.find(FaceEngine.luma(image.getRGB(0, 0, width, height, null, 0, width)), width, height);
                    faces.put(new JSONArray(face == null ? new int[0] : Arrays.copyOf(face, 4)));
                }
                answer = new JSONObject().put("faces", faces).toString();
            } catch (Exception e) {
                status = 400;
                answer = e.toString();
            }
            exchange.sendResponseHeaders(status, answer.getBytes().length);
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
