import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

// Persists the two settings flags and the whole game state to the "PI" record store.
public final class GameParamStore {

    public boolean sfxEnabled;
    public boolean musicEnabled;
    public boolean hintsEnabled;
    public boolean tutorialDone;
    private boolean newStore;
    TheHammerPrince game;

    public GameParamStore(TheHammerPrince game) {
        System.out.println("inside gameparam");
        this.game = game;
    }

    private byte[] serialize() {
        byte[] out = null;
        ByteArrayOutputStream raw = null;
        DataOutputStream dos = null;
        try {
            raw = new ByteArrayOutputStream();
            dos = new DataOutputStream(raw);

            dos.writeBoolean(tutorialDone);
            dos.writeBoolean(hintsEnabled);

            // writeByte keeps only the low 8 bits, so values outside -128..127 are stored
            // truncated; 300, for example, is stored as 44.
            dos.writeByte(game.gameState.level);
            dos.writeByte(game.gameState.health);
            dos.writeByte(game.gameState.valueF);
            dos.writeByte(game.gameState.valueG);
            // Ints are written as four big-endian bytes each.
            dos.writeInt(game.gameState.progress);

            dos.writeInt(game.gameState.valueI);
            dos.writeInt(game.gameState.valueJ);
            dos.writeInt(game.gameState.valueK);
            dos.writeInt(game.gameState.valueL);
            dos.writeInt(game.gameState.valueM);
            // The remaining state fields follow in a fixed order; any reader of record 3 must
            // consume them in exactly this order and width, so inserting, removing or reordering a
            // write changes the layout for every field after it.
            dos.writeInt(game.gameState.valueN);
            dos.writeInt(game.gameState.valueO);
            dos.writeInt(game.gameState.valueP);
            dos.writeInt(game.gameState.valueQ);
            dos.writeInt(game.gameState.valueR);
            dos.writeInt(game.gameState.valueS);
            dos.writeInt(game.gameState.valueT);


            // Writes slotCount pairs of ints, interleaving valuesU and valuesV by slot; a reader
            // needs the same slotCount before it can find the fields that follow. Both arrays must
            // hold at least slotCount entries.
            for (int i = 0; i < game.gameState.slotCount; i++) {
                dos.writeInt(game.gameState.valuesU[i]);
                dos.writeInt(game.gameState.valuesV[i]);
            }

            dos.writeInt(game.gameState.valueW);
            dos.writeInt(game.gameState.valueX);
            dos.writeInt(game.gameState.valueY);
            dos.writeInt(game.gameState.valueZ);
            dos.writeInt(game.gameState.valueAa);
            dos.writeInt(game.gameState.valueAb);
            dos.writeInt(game.gameState.valueAc);
            dos.writeInt(game.gameState.valueAd);
            dos.writeInt(game.gameState.valueAe);
            dos.writeInt(game.gameState.valueAf);
            dos.writeInt(game.gameState.valueAh);
            dos.writeInt(game.gameState.valueAi);
            dos.writeInt(game.gameState.valueAj);
            dos.writeInt(game.gameState.valueAk);
            dos.writeInt(game.gameState.valueAl);
            dos.writeInt(game.gameState.valueAm);
            dos.writeInt(game.gameState.valueAn);
            dos.writeInt(game.gameState.valueAo);
            dos.writeByte(game.gameState.valueAp);
            dos.writeByte(game.gameState.valueAq);

            dos.writeBoolean(game.gameState.levelIntro);
            dos.writeBoolean(game.gameState.valueAs);
            dos.writeBoolean(game.gameState.valueAt);
            dos.writeBoolean(game.gameState.valueAu);
            dos.writeBoolean(game.gameState.valueAv);
            // These three flags are static on GameState, so they are shared rather than taken from
            // this game's instance.
            dos.writeBoolean(GameState.gameOver);
            dos.writeBoolean(GameState.levelComplete);
            dos.writeBoolean(GameState.gameComplete);
            dos.writeBoolean(game.gameState.valueAz);

            dos.writeBoolean(game.gameState.valueAA);
            dos.writeBoolean(game.gameState.valueAB);
            dos.writeBoolean(game.gameState.valueAC);
            dos.writeBoolean(game.gameState.valueAD);
            dos.writeBoolean(game.gameState.valueAE);
            dos.writeBoolean(game.gameState.valueAF);
            dos.writeBoolean(game.gameState.valueAG);

            dos.writeInt(game.gameState.valueAX);
            dos.writeInt(game.gameState.valueAY);
            dos.writeInt(game.gameState.valueAZ);
            dos.writeInt(game.gameState.valueBa);
            dos.writeInt(game.gameState.valueBb);
            dos.writeInt(game.gameState.valueBc);
            dos.writeInt(game.gameState.valueBd);
            dos.writeInt(game.gameState.valueBe);
            dos.writeInt(game.gameState.valueBf);
            dos.writeInt(game.gameState.valueBg);
            dos.writeInt(game.gameState.valueBh);
            dos.writeInt(game.gameState.valueBi);
            dos.writeInt(game.gameState.valueBj);
            dos.writeInt(game.gameState.valueBk);
            dos.writeInt(game.gameState.valueBl);
            dos.writeInt(game.gameState.valueBm);

            dos.writeByte(game.gameState.valueBn);
            dos.writeByte(game.gameState.valueBo);
            dos.writeByte(game.gameState.valueBp);
            dos.writeByte(game.gameState.valueBq);

            dos.writeBoolean(game.gameState.valueBr);
            dos.writeBoolean(game.gameState.valueBs);
            dos.writeBoolean(game.gameState.valueBt);
            dos.writeBoolean(game.gameState.valueBu);
            dos.writeBoolean(game.gameState.valueBv);
            dos.writeBoolean(game.gameState.valueBw);
            dos.writeBoolean(game.gameState.valueBx);
            dos.writeBoolean(game.gameState.valueBy);
            dos.writeBoolean(game.gameState.valueBz);
            dos.writeBoolean(game.gameState.valueBA);
            dos.writeInt(game.gameState.valueBB);
            dos.writeInt(game.gameState.valueBC);
            dos.writeInt(game.gameState.valueBD);
            dos.writeInt(game.gameState.valueBE);
            dos.writeInt(game.gameState.valueBF);
            dos.writeInt(game.gameState.valueBG);
            dos.writeInt(game.gameState.valueBH);
            dos.writeInt(game.gameState.valueBI);
            dos.writeInt(game.gameState.valueBJ);
            dos.writeInt(game.gameState.valueBK);

            dos.writeByte(game.gameState.valueBL);
            dos.writeByte(game.gameState.valueBM);
            dos.writeByte(game.gameState.valueBN);
            dos.writeByte(game.gameState.valueBO);
            dos.writeByte(game.gameState.valueBP);
            dos.writeByte(game.gameState.valueBQ);
            dos.writeBoolean(game.gameState.valueBR);
            dos.writeBoolean(game.gameState.valueBS);
            dos.writeBoolean(game.gameState.valueBT);
            dos.writeBoolean(game.gameState.valueBU);
            dos.writeBoolean(game.gameState.valueBV);
            dos.writeBoolean(game.gameState.valueBW);
            dos.writeBoolean(game.gameState.valueBX);
            dos.writeBoolean(game.gameState.valueBY);
            dos.writeBoolean(game.gameState.valueBZ);
            dos.writeBoolean(game.gameState.valueCa);
            dos.writeBoolean(game.gameState.valueCb);
            dos.writeByte(game.gameState.valueCc);
            dos.writeByte(game.gameState.valueCd);
            dos.writeByte(game.gameState.valueCe);
            dos.writeInt(game.gameState.valueCf);
            dos.writeInt(game.gameState.valueCg);
            dos.writeBoolean(game.gameState.valueCh);

            dos.writeInt(game.gameState.valueAH);
            dos.writeInt(game.gameState.valueAI);
            dos.writeInt(game.gameState.valueAJ);
            dos.writeInt(game.gameState.valueAK);
            dos.writeInt(game.gameState.valueAL);
            dos.writeInt(game.gameState.valueAM);
            dos.writeInt(game.gameState.valueAN);
            dos.writeInt(game.gameState.valueAO);

            dos.writeByte(game.gameState.valueAP);

            dos.writeBoolean(game.gameState.valueAQ);
            dos.writeBoolean(game.gameState.valueAR);
            dos.writeBoolean(game.gameState.valueAS);
            dos.writeBoolean(game.gameState.valueAT);
            dos.writeBoolean(game.gameState.valueAU);
            dos.writeBoolean(game.gameState.valueAV);
            dos.writeBoolean(game.gameState.valueAW);

            dos.writeInt(game.gameState.valueCi);
            dos.writeBoolean(game.gameState.valueCj);
            dos.writeBoolean(game.gameState.valueCk);
            dos.writeBoolean(game.gameState.valueCl);
            dos.writeBoolean(game.gameState.valueCm);
            // On any exception before this line out stays null and the method returns null.
            out = raw.toByteArray();
        } catch (Exception e) {
            System.out.println("error in compdb  " + e);
        } finally {
            // If either constructor threw, dos or raw is null here; the resulting
            // NullPointerException is caught and ignored.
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
     * Adds a new record when the store was judged new, otherwise overwrites record id. In the add
     * case id is ignored, so the record ids come from the order of the calls. Failures are only
     * logged, and saving goes on with the next record.
     */
    private void writeRecord(RecordStore rs, byte[] data, int id) {
        try {
            if (this.newStore) {
                // A null data array throws here and is caught as Ex2.
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(id, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
            System.out.println("Ex1 in insertData for id=" + id);
        } catch (Exception ex) {
            System.out.println("Ex2 in insertData for id=" + id);
        }

    }

    /**
     * Writes three records in a fixed order: sound flag as record 1, music flag as record 2,
     * serialized game state as record 3. Any exception, including one from closing, is swallowed
     * silently.
     */
    public final void saveAll() {
        byte[] data = null;
        data = new byte[1];

        try {
            RecordStore rs = RecordStore.openRecordStore("PI", true);
            int nelement = rs.getNumRecords();

            // Fewer than three records is treated as a fresh store so all three are appended; with
            // 1 or 2 records present, the appends create extra records rather than replacing ids 1
            // to 3.
            if (nelement < 3) {
                this.newStore = true;
            } else {
                this.newStore = false;
            }

            // SOUND PARAMETER
            if (!this.sfxEnabled) {
                // The byte is inverted: 1 means the effect is disabled and 0 means enabled.
                data[0] = 1;
            } else {
                data[0] = 0;
            }

            // The one-byte buffer is reused for record 2; this works because the record store
            // copies the bytes when this call returns.
            writeRecord(rs, data, 1);

            // MUSIC PARAMETER
            if (!this.musicEnabled) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(rs, data, 2);


            // GAME STATE NEEDS TO BE SET FOR PERSISTENCE //

            byte[] gameData = serialize();
            writeRecord(rs, gameData, 3);

            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
