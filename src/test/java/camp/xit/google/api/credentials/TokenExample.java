/*
 * Wraps the command-line tokens in an ExpirationSupplier with a 500 ms lifetime. Each load prints
 * the grant type and the arguments the loader was given, and each get prints a bearer
 * Authorization header.
 */
package camp.xit.google.api.credentials;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Hands out the tokens given on the command line, a new one each time the last has expired.
 */
public class TokenExample {

    public static void main(String[] args) throws InterruptedException {
        if (args.length == 0) {
            System.err.println("usage: TokenExample <token>...");
            System.exit(1);
        }
        Iterator<String> tokens = Arrays.asList(args).iterator();
        Supplier<String> token = ExpirationSupplier.of((previousValue, lastModification) -> {
            System.out.println("grant_type=" + OAuthConstants.JWT_BEARER_GRANT
                    + " (previous: " + previousValue + ", last load: " + lastModification + ")");
            return tokens.next();
        }, 500, TimeUnit.MILLISECONDS);
        // The loop runs one round per argument, so each round can draw one token. Its two headers
        // should share that token, and the 600 ms sleep outlasts the 500 ms lifetime so the next
        // round loads afresh.
        for (int i = 0; i < args.length; i++) {
            for (int j = 0; j < 2; j++) {
                System.out.println("Authorization: " + OAuthConstants.BEARER_AUTHORIZATION_SCHEME + " " + token.get());
            }
            Thread.sleep(600);
        }
    }
}
