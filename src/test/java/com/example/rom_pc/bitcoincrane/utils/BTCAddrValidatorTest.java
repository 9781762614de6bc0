/*
 * Checks BTCAddrValidator.validate: it must accept well-formed mainnet addresses starting with "1"
 * and "3", and return false for each malformed case in the list, including the empty string and
 * null.
 */
package com.example.rom_pc.bitcoincrane.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BTCAddrValidatorTest {

    private static final String P2PKH = "1LK5ecMgQnF9FQYrU7cqWozuLSMQH7NdTX";
    private static final String P2SH = "3D9UU1Lp4oCPMXT3ghp5hN92gFKq18jWjR";

    @Test
    public void acceptsKeyAndScriptAddresses() {
        assertTrue(BTCAddrValidator.validate(P2PKH));
        assertTrue(BTCAddrValidator.validate("1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa"));
        assertTrue(BTCAddrValidator.validate(P2SH));
    }

    @Test
    public void refusesBadChecksumVersionCharactersAndLength() {
        // Several cases are built from P2PKH and P2SH with replace; each replaced text occurs in
        // its constant, so every case really differs from the valid address it came from.
        for (String address : new String[]{
                // a changed character breaks the checksum
                P2PKH.replace("TX", "TY"), P2SH.replace("jWjR", "jWjS"),
                // testnet versions 0x6f and 0xc4, with correct checksums
                "mzq2wfSfDogQ2X2UBgbDLjDECRx7B7odqv", "2N4hgXkGqgFhjZK5bMqRxKK8HtbXzp47EKG",
                // characters outside Base58
                P2PKH.replace('5', '0'), P2PKH.replace('e', 'l'), P2SH.replace('D', 'O'), P2SH.replace('U', 'I'),
                // 24 and 26 bytes with correct checksums, and texts too short or too long
                "15NmZ5qe2JxKBWoe34mNQyQzd871Ehmzu", "AkcQECWSjkuFfbPxrF8ojAJSQEE6dL3MmUo",
                P2PKH.substring(0, 20), P2SH + "1", "", null}) {
            // The address is the failure message, so a wrongly accepted case names itself; for
            // null, validate must return false rather than throw.
            assertFalse(address, BTCAddrValidator.validate(address));
        }
    }
}
