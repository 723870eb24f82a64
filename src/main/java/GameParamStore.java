/*
 * Saves the user's sound and music choices and a snapshot of the running game into a device record
 * store. saveAll opens the store and decides once whether it is new. It then hands three byte
 * arrays to writeRecord in id order: a one-byte sound flag, a one-byte music flag, and the byte
 * stream that serialize builds from the game's state object and three static GameCanvas flags.
 * newStore is the state shared between saveAll and writeRecord, so writeRecord depends on saveAll
 * having set it first. Errors are printed and swallowed at every level.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// Persists the two settings flags and the whole game state to the "PI" record store.
public final class GameParamStore {

    /**
     * saveAll stores this inverted as record 1: byte 1 when false, byte 0 when true.
     */
    public boolean soundMuted;
    /**
     * Stored the same inverted way as record 2.
     */
    public boolean musicMuted;
    /**
     * Written as the second byte of the game-state record, right after canResume.
     */
    public boolean paused;
    /**
     * Written as the very first byte of the game-state record.
     */
    public boolean canResume;
    /**
     * Set by saveAll from the record count before any write and read by writeRecord to choose
     * between adding and overwriting; it keeps its value between saves.
     */
    private boolean newStore;
    /**
     * Source of gameState, whose fields serialize reads; it is dereferenced without a null check,
     * so it must be set before any save.
     */
    TheHammerPrince game;

    /**
     * Only keeps the game reference; the four flags start false, so a save made before they are
     * set records sound and music as on.
     */
    public GameParamStore(TheHammerPrince game) {
        System.out.println("inside gameparam");
        this.game = game;
    }

    /**
     * Builds the game-state record by writing fields through a DataOutputStream in one fixed
     * order: booleans take one byte, writeByte keeps only the low eight bits, and writeInt takes
     * four bytes, big-endian. Any reader must consume the same types in the same order. If any
     * write throws, the result is null, and writeRecord's use of data.length then throws inside
     * its own catch, so that record is only logged.
     */
    private byte[] serialize() {
        // Stays null unless every write succeeds and toByteArray runs.
        byte[] out = null;
        ByteArrayOutputStream raw = null;
        DataOutputStream dos = null;
        try {
            raw = new ByteArrayOutputStream();
            dos = new DataOutputStream(raw);

            // The two resume flags lead the record, ahead of any gameState field.
            dos.writeBoolean(canResume);
            dos.writeBoolean(paused);

            // Level, health, pickupCount and gadaCount each go out as one byte, so values outside
            // -128..127 lose their high bits; for example 300 is stored as 44.
            dos.writeByte(game.gameState.level);
            dos.writeByte(game.gameState.health);
            dos.writeByte(game.gameState.pickupCount);
            dos.writeByte(game.gameState.gadaCount);
            // Progress and the scroll and sprite coordinates after it take four bytes each.
            dos.writeInt(game.gameState.progress);

            dos.writeInt(game.gameState.progressLength);
            dos.writeInt(game.gameState.starY);
            dos.writeInt(game.gameState.bgY1);
            dos.writeInt(game.gameState.sparkleY1);
            dos.writeInt(game.gameState.sparkleY2);
            dos.writeInt(game.gameState.sparkleY3);
            dos.writeInt(game.gameState.starOneX);
            dos.writeInt(game.gameState.starOneY);
            dos.writeInt(game.gameState.starTwoX);
            dos.writeInt(game.gameState.starTwoY);
            dos.writeInt(game.gameState.gadaX);
            dos.writeInt(game.gameState.gadaY);


            // Writes slotCount pairs of ints, interleaving asteroidY and asteroidX by slot; a reader
            // needs the same slotCount before it can find the fields that follow. Both arrays must
            // hold at least slotCount entries.
            for (int i = 0; i < game.gameState.slotCount; i++) {
                dos.writeInt(game.gameState.asteroidY[i]);
                dos.writeInt(game.gameState.asteroidX[i]);
            }

            // Everything from here on sits at an offset that depends on slotCount; with 5 slots
            // the asteroid pairs add 40 bytes before this field.
            dos.writeInt(game.gameState.bigSatX);
            dos.writeInt(game.gameState.bigSatY);
            dos.writeInt(game.gameState.meteorX);
            dos.writeInt(game.gameState.meteorY);
            dos.writeInt(game.gameState.sateliteX);
            dos.writeInt(game.gameState.sateliteY);
            dos.writeInt(game.gameState.shipX);
            dos.writeInt(game.gameState.shipY);
            dos.writeInt(game.gameState.playerX);
            dos.writeInt(game.gameState.playerY);
            dos.writeInt(game.gameState.score);
            dos.writeInt(game.gameState.throwX);
            dos.writeInt(game.gameState.throwY);
            dos.writeInt(game.gameState.pickupBonus);
            dos.writeInt(game.gameState.healthBonus);
            dos.writeInt(game.gameState.timeBonus);
            dos.writeInt(game.gameState.totalScore);
            dos.writeInt(game.gameState.totalBonus);
            // frameCount and gadaUseCount go back to single bytes, truncated like the level
            // fields.
            dos.writeByte(game.gameState.frameCount);
            dos.writeByte(game.gameState.gadaUseCount);

            // A run of flags, one byte each, 1 for true and 0 for false.
            dos.writeBoolean(game.gameState.levelIntro);
            dos.writeBoolean(game.gameState.meteorCollided);
            dos.writeBoolean(game.gameState.sateliteCollided);
            dos.writeBoolean(game.gameState.shipCollided);
            dos.writeBoolean(game.gameState.hitFlash);
            // These three flags are static on GameCanvas, so they are shared rather than taken from
            // this game's instance.
            dos.writeBoolean(GameCanvas.gameOver);
            dos.writeBoolean(GameCanvas.levelComplete);
            dos.writeBoolean(GameCanvas.gameComplete);
            dos.writeBoolean(game.gameState.stepToggle);

            dos.writeBoolean(game.gameState.throwActive);
            dos.writeBoolean(game.gameState.leftHeld);
            dos.writeBoolean(game.gameState.rightHeld);
            dos.writeBoolean(game.gameState.scoreRecorded);
            dos.writeBoolean(game.gameState.swinging);
            dos.writeBoolean(game.gameState.bombExploding);
            dos.writeBoolean(game.gameState.shooterExploding);

            dos.writeInt(game.gameState.idleTicks);
            dos.writeInt(game.gameState.bgScrollX1);
            dos.writeInt(game.gameState.bgScrollX2);
            dos.writeInt(game.gameState.bgY2);
            dos.writeInt(game.gameState.featherX);
            dos.writeInt(game.gameState.featherY);
            dos.writeInt(game.gameState.cloudX);
            dos.writeInt(game.gameState.cloudY);
            dos.writeInt(game.gameState.spareX);
            dos.writeInt(game.gameState.spareY);
            dos.writeInt(game.gameState.bombX);
            dos.writeInt(game.gameState.bombY);
            dos.writeInt(game.gameState.powerX);
            dos.writeInt(game.gameState.powerY);
            dos.writeInt(game.gameState.shooterX);
            dos.writeInt(game.gameState.shooterY);

            // tick and the three animation counters are single bytes.
            dos.writeByte(game.gameState.tick);
            dos.writeByte(game.gameState.cloudDieFrame);
            dos.writeByte(game.gameState.flashTimer);
            dos.writeByte(game.gameState.flashStep);

            dos.writeBoolean(game.gameState.falling);
            dos.writeBoolean(game.gameState.rising);
            dos.writeBoolean(game.gameState.bombHit);
            dos.writeBoolean(game.gameState.shooterHit);
            dos.writeBoolean(game.gameState.electricHitA);
            dos.writeBoolean(game.gameState.electricHitB);
            dos.writeBoolean(game.gameState.electricActive);
            dos.writeBoolean(game.gameState.cloudExploding);
            dos.writeBoolean(game.gameState.bgReturning);
            dos.writeBoolean(game.gameState.flashOn);
            dos.writeInt(game.gameState.rollerX);
            dos.writeInt(game.gameState.rollerY);
            dos.writeInt(game.gameState.t1X);
            dos.writeInt(game.gameState.t1Y);
            dos.writeInt(game.gameState.t2X);
            dos.writeInt(game.gameState.t2Y);
            dos.writeInt(game.gameState.seedX);
            dos.writeInt(game.gameState.seedY);
            dos.writeInt(game.gameState.energyBaseY);
            dos.writeInt(game.gameState.barLevel);

            // Death, attack, jump and scroll counters are signed single bytes; a stored 200 comes
            // back as -56 through DataInputStream.readByte.
            dos.writeByte(game.gameState.deathStage);
            dos.writeByte(game.gameState.deathFrame);
            dos.writeByte(game.gameState.attackFrame);
            dos.writeByte(game.gameState.jumpTimer);
            dos.writeByte(game.gameState.jumpFrame);
            dos.writeByte(game.gameState.scrollSpeed);
            dos.writeBoolean(game.gameState.jumping);
            dos.writeBoolean(game.gameState.rollerHit);
            dos.writeBoolean(game.gameState.attacking);
            dos.writeBoolean(game.gameState.spareFlag);
            dos.writeBoolean(game.gameState.t1Triggered);
            dos.writeBoolean(game.gameState.t2Triggered);
            dos.writeBoolean(game.gameState.t1Hit);
            dos.writeBoolean(game.gameState.t2Hit);
            dos.writeBoolean(game.gameState.dying);
            dos.writeBoolean(game.gameState.t1Animating);
            dos.writeBoolean(game.gameState.t2Animating);
            dos.writeByte(game.gameState.throwStep);
            dos.writeByte(game.gameState.swingFrame);
            dos.writeByte(game.gameState.walkTimer);
            dos.writeInt(game.gameState.deathX);
            dos.writeInt(game.gameState.deathY);
            dos.writeBoolean(game.gameState.gadaCaught);

            dos.writeInt(game.gameState.bulletAX);
            dos.writeInt(game.gameState.bulletAY);
            dos.writeInt(game.gameState.bulletBX);
            dos.writeInt(game.gameState.bulletBY);
            dos.writeInt(game.gameState.starEffectX);
            dos.writeInt(game.gameState.starEffectY);
            dos.writeInt(game.gameState.upperX);
            dos.writeInt(game.gameState.upperY);

            // starEffectActive is written with writeByte, not writeBoolean, so a reader must take
            // it back with readByte even though it sits among flags.
            dos.writeByte(game.gameState.starEffectActive);

            dos.writeBoolean(game.gameState.meteorExploding);
            dos.writeBoolean(game.gameState.shipExploding);
            dos.writeBoolean(game.gameState.sateliteExploding);
            dos.writeBoolean(game.gameState.rocketACollided);
            dos.writeBoolean(game.gameState.rocketBCollided);
            dos.writeBoolean(game.gameState.upperCollided);
            dos.writeBoolean(game.gameState.upperExploding);

            dos.writeInt(game.gameState.shakeStep);
            dos.writeBoolean(game.gameState.boosting);
            dos.writeBoolean(game.gameState.boostPulse);
            dos.writeBoolean(game.gameState.movingUp);
            dos.writeBoolean(game.gameState.movingDown);
            // The array is taken only after the last write, so a failure anywhere leaves out null.
            out = raw.toByteArray();
        } catch (Exception e) {
            // The exception is printed, not thrown; the caller sees only the null result.
            System.out.println("error in compdb  " + e);
        } finally {
            // Each close has its own try, so a failure closing the data stream does not stop the
            // byte stream from closing.
            try {
                dos.close();
            } catch (Exception e) {
            }
            try {
                raw.close();
            } catch (Exception e) {
                System.out.println("compdb  " + e);
            }
        }

        return out;
    }

    /**
     * Adds a new record when the store was judged new and record id does not exist yet, otherwise
     * overwrites record id. An added record takes the next free id, so the calls come in id order.
     * Failures are only logged, and saving goes on with the next record.
     */
    private void writeRecord(RecordStore rs, byte[] data, int id) {
        try {
            // getNextRecordID gives the id the next addRecord will receive, and ids start at 1. In
            // an empty store the call for id 1 therefore adds. If an earlier save left records 1
            // and 2 with no deletions, the next id is 3, so ids 1 and 2 are overwritten and 3 is
            // appended.
            if (this.newStore && id >= rs.getNextRecordID()) {
                rs.addRecord(data, 0, data.length);
            } else {
                // setRecord needs the id to exist already; if it does not, the exception falls to
                // the generic catch and only a log line remains.
                rs.setRecord(id, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
            // The printed id tells which of the three records failed.
            System.out.println("Ex1 in insertData for id=" + id);
        } catch (Exception ex) {
            System.out.println("Ex2 in insertData for id=" + id);
        }

    }

    /**
     * Writes three records in a fixed order: sound flag as record 1, music flag as record 2,
     * serialized game state as record 3. Any exception, including one from closing, is only
     * logged.
     */
    public final void saveAll() {
        // One one-byte buffer is reused for both flag records; the store keeps its own copy once
        // each write returns, so refilling it for record 2 leaves record 1 unchanged.
        byte[] data = new byte[1];

        try {
            // Passing true creates the store when it is missing, so a first save starts with zero
            // records.
            RecordStore rs = RecordStore.openRecordStore("PI", true);
            int nelement = rs.getNumRecords();

            // Fewer than three records is treated as a fresh store; records left by an interrupted
            // save are overwritten and only the missing ones are appended.
            if (nelement < 3) {
                this.newStore = true;
            } else {
                // With three or more records every write goes through setRecord.
                this.newStore = false;
            }

            // SOUND PARAMETER
            if (!this.soundMuted) {
                // 1 means sound on and 0 means muted.
                data[0] = 1;
            } else {
                data[0] = 0;
            }

            // Written first so that, in a fresh store, addRecord hands out id 1 to match.
            writeRecord(rs, data, 1);

            // MUSIC PARAMETER
            if (!this.musicMuted) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(rs, data, 2);


            // GAME STATE

            byte[] gameData = serialize();
            // gameData may be null if serialize failed; writeRecord then logs and the two flag
            // records stay written.
            writeRecord(rs, gameData, 3);

            // Reached only when no exception escapes earlier; writeRecord catches its own, so only
            // opening or counting records can skip this close.
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failure to open the store ends the save with nothing written.
            System.out.println("error in saveAll " + e);
        }
    }
}
