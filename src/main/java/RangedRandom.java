/*
 * Returns a random integer in an inclusive range by redrawing 15-bit values (0 to 32767) until one
 * falls inside it.
 */
import java.util.Random;

public final class RangedRandom extends Random {

    public final int nextInRange(int min, int max) {
        System.out.println("inside ramdom number");

        int n = super.next(15);
        while (n < min || n > max) {
            n = super.next(15);
        }
        return n;
    }

}
