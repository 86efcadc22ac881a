package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts the stand-in servers of stubs/ for a test, on a free local port.
 */
class StandIns {
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts java stubs/NAME with the arguments and waits for its first line. */
    static Process start(String source, String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = source;
        System.arraycopy(args, 0, command, 2, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || line.indexOf("stand-in on") < 0) {
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return process;
    }

    /** Starts the vendor stand-in on the folder and points the program at it, as -Dmonesafe.standin does. */
    static Process vendor(File folder) throws Exception {
        int port = freePort();
        Process vendor = start("stubs/vendor/VendorServer.java", String.valueOf(port), folder.getPath());
        System.setProperty("monesafe.standin", "http://localhost:" + port);
        return vendor;
    }

    /**
     * Makes the desktop's handler of web and mail links one that writes each address it is given to the returned
     * file, in the folders that the pom gives the tests.
     */
    static File linkHandler() throws Exception {
        File data = new File(System.getenv("XDG_DATA_HOME"));
        File config = new File(System.getenv("XDG_CONFIG_HOME"));
        new File(data, "applications").mkdirs();
        config.mkdirs();
        Files.write(new File(data, "applications/record-link.desktop").toPath(), ("[Desktop Entry]\nType=Application\n"
                + "Name=Record link\nExec=sh -c 'echo \"$1\" >> \"$XDG_DATA_HOME/links.txt\"' sh %u\n").getBytes("UTF-8"));
        StringBuilder list = new StringBuilder("[Default Applications]\n");
        for (String type : new String[] {"x-scheme-handler/http", "x-scheme-handler/https", "x-scheme-handler/mailto"}) {
            list.append(type).append("=record-link.desktop\n");
        }
        Files.write(new File(config, "mimeapps.list").toPath(), list.toString().getBytes("UTF-8"));
        File links = new File(data, "links.txt");
        links.delete();
        return links;
    }
}
