package com.misaza.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The console: starts the game (seed from the first argument, else 1) and plays the lines read from
 * standard input, echoing each one ("> line") before what it printed.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.start(args.length > 0 ? Long.parseLong(args[0]) : 1L);
        System.out.println("Misaza is loaded; Player joined the world.");
        game.changes().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            game.run(line).forEach(out -> System.out.println("  " + out));
        }
    }
}
