package com.torverex.ceknopol.model;

/**
 * A Jawa Timur area code and its description, as listed in kodejatim.json.
 */
public class KodeJatim {

        String kode;
        String ket;

        public KodeJatim(String kode, String ket) {
                this.kode = kode;
                this.ket = ket;
        }

        public String getKode() {
                return kode;
        }

        public String getKet() {
                return ket;
        }

        @Override
        public String toString() {
                // The code dialog's ArrayAdapter shows each item through this text.
                return kode + " - " + ket;
        }
}
