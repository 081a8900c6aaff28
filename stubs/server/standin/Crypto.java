package standin;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in's side of the app's keys: the private half of the RSA pair whose public half is in
 * the app's EncrytoEngine (the login's transfer_key), DES/3DES as the app and reader use it (an
 * 8-byte key is single DES, 16 bytes two-key 3DES), and reading an ISO 9564 format 0 PIN block.
 */
final class Crypto {
    private static final String LOGIN_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDMYN6ZZv/sFNtMyhlmOBdceNWEU7cZ8biwFn8eI5+n2MYt"
            + "9gSEDHlZAjhRE4kPIarwjuB4KT4vLL5F1VBt3+zGDyWUtotMSzXRVb1xei0IgnqetcH8ZaQGD0GNUw9q/Q5cfZgn6qFFyzT9"
            + "m2lC0SEA+0+9WYbSbWHGKwU2a5zh5j/+QBpGtn7IXNPD8W7hFtV854j5jorp875/3B+HhOwoCGCx9dSjLXX/vldv9nnCmSnN"
            + "t5PQbUv3Zp2TqamVcG7m5RmkgYMsfjdAdnycE4yv7BX2HoMfvgCJFnnREFr3UKQHpRs3H9u9tYPxFBZ3yaoIiXOYQXxDVJn7"
            + "vc/PclRXAgMBAAECggEACK1TnO5EanVgzQUZSGQmr3kYJCmslW3UPIR+2fyVfNWHrr3cecq+W5ii9giIJrdPpHc8cVkADwPS"
            + "AfFJQQfQ68l4jkbJMvB0y8RLISr0B+91prVYgX0w8bPGHSF+WoKh6+MPd2phdZyw36+L4qno5qlXGA2i20v2at+WIzYQau0P"
            + "ttp7RaoTJbk/HCf4Qd0XlgMpQ+UNod/JuPsVHFj+/mwuFJs0dtfTS1cegCosPIz80o9oeD+LnaUO+Df01Tq0HaMak83SRLM7"
            + "gPxGWES3ldAFfwgF4+Wj/OAZ3jke/LtLyev/HCyLQ+54U3HGsLoEn1ZS8y4SlR7FLstCAQMBmQKBgQD3/OAlPPLoyfjqc4EO"
            + "koDQ108dQ2xSFBOarwHENETP9KdxV4MiNJGjzf/aJr0CDvJP/9H6Egl2loyk21wtZbGfcFI62bCWo71KAr3iASNZ/mTVQJSa"
            + "+UfqmXEudeNJDgfdF3vtIaPmyLQYhDbTUKZe8pHT2Njfn12I7kV8PhJKuwKBgQDS+0wtcADW+0qjYQF/TVF/gS8uCTml71Xu"
            + "dePgpEWFLi8dDB/ssZayDkwCWmTYJkHmKVsaQUzHYDzE1FGYJwIMU54Wopy8neiJRrtVbreWoQDh7My120vQHzECYPXVeha3"
            + "qIIKrBchZ53iiplgNPB19EWQ6iZgVSLYwj9amerpFQKBgQDWnv0iXUhhXgNWbVaBVRu1ItJuoh6KPqPk2JdvxkjTrYqI1lNA"
            + "dDyjhrJqi+JCeMsPn3iLs7aK8qqQNuTkyUFbmqsgEaz6AoXdGthZU+DTjw6XXUf/g8TQ7bF9oztsy37UwvFW/ilKn+L14N9O"
            + "LVt/ivHYZbD0gIlD6+spJtNP5wKBgH4KgsfiUZ4dIcnY+fwDRNzXYEgwWrA2+y8qXqileqLFpH/F7oyIy24z/FSri/NVZ6kI"
            + "q9RTjnrNk4BDFzu+kgqrKZZ8Lwa/j1vzVZcEPclPBifyP5mlGPWMrMqvAi42cbvmf0nA5VCfhkMAagB/n+fXtneMasDCG79C"
            + "zHZj3WLBAoGBAPaQExx7HFiy+mwinDz2ok5/KWca1HOSxV9KsVY3dNeJ/2AOiTvPl3DNGEjoGA4sjD5fEwQQKMZnntYoZGMA"
            + "Ll1sU0OeMUQjrN6BKpkwH9Bp1bUiKIR4M83+vw4d/rq/uJ4ZISCXys6ZQ4FAKbwgk9+Rd0zoNq2YFerIHBTxhhTQ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** RSA-decrypts the hex cipher text of EncrytoEngine.encrypt. */
    static byte[] rsaDecrypt(String hex) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(LOGIN_PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(unhex(hex));
    }

    static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        byte[] key24 = new byte[24];
        for (int i = 0; i < 24; i++) {
            key24[i] = key[i % key.length];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key24, "DESede"));
        return cipher.doFinal(data);
    }

    static String encryptHex(byte[] key, String clearHex) throws Exception {
        return hex(des(Cipher.ENCRYPT_MODE, key, unhex(clearHex)));
    }

    /** The PIN in an encrypted format 0 block, or null when the block does not decode as one (another key or format). */
    static String pin(String cardpin, String pinKeyHex, String pan) {
        try {
            String hex = cardpin.replaceAll("[^0-9A-Fa-f]", "");
            if (hex.length() < 16 || pan == null || pan.length() < 13) {
                return null;
            }
            byte[] block = des(Cipher.DECRYPT_MODE, unhex(pinKeyHex), unhex(hex.substring(0, 16)));
            byte[] panField = unhex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            for (int i = 0; i < 8; i++) {
                block[i] ^= panField[i];
            }
            String field = hex(block);
            int length = Character.digit(field.charAt(1), 16);
            String pin = field.substring(2, Math.min(2 + length, 16));
            boolean wellFormed = field.charAt(0) == '0' && length >= 4 && length <= 12 && pin.matches("\\d+")
                    && field.substring(2 + length).matches("F*");
            return wellFormed ? pin : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    static String randomDigits(int count) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < count) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    static byte[] unhex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
