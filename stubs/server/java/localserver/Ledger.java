// Local stand-in for the outside servers of the app: the blockexplorer.com (Insight) and
// blockchain.info block explorers, answering address balances and transactions computed from the
// small UTXO ledger in data/ledger.json.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replays the ledger's transactions once in the constructor, linking each spent output to the
 * transaction that spends it, then answers both explorers' address queries from that list. Unlike
 * the real explorers, txids, block hashes and input scripts are double SHA-256 hashes of made-up
 * text, heights come from time since GENESIS_TIME at one block per 600 seconds, and nothing is
 * ever unconfirmed.
 */
final class Ledger {
    private static final String B58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final long GENESIS_TIME = 1231006505L;
    private static final long SEQUENCE = 4294967295L;

    private static final class Out {
        Tx tx;
        int n;
        String addr;
        long value;
        Tx spentBy;
        int spentIndex;
    }

    private static final class Tx {
        String txid;
        long time;
        long height;
        int index;
        final List<Out> ins = new ArrayList<>();
        final List<Out> outs = new ArrayList<>();

        long in() {
            long s = 0;
            for (Out o : ins) s += o.value;
            return s;
        }

        long out() {
            long s = 0;
            for (Out o : outs) s += o.value;
            return s;
        }

        long fee() {
            return ins.isEmpty() ? 0 : in() - out();
        }

        /** net effect of this transaction on addr, in satoshi */
        long net(String addr) {
            long s = 0;
            for (Out o : outs) if (addr.equals(o.addr)) s += o.value;
            for (Out o : ins) if (addr.equals(o.addr)) s -= o.value;
            return s;
        }

        boolean touches(String addr) {
            for (Out o : outs) if (addr.equals(o.addr)) return true;
            for (Out o : ins) if (addr.equals(o.addr)) return true;
            return false;
        }
    }

    /** transactions in time order, as listed in the data file */
    private final List<Tx> txs = new ArrayList<>();

    Ledger(JsonElement data) {
        Map<String, Tx> byId = new HashMap<>();
        for (JsonElement e : data.getAsJsonObject().getAsJsonArray("txs")) {
            JsonObject o = e.getAsJsonObject();
            Tx tx = new Tx();
            tx.time = o.get("time").getAsLong();
            // Height is a clock estimate, not a chain height: a tx 86400 seconds after
            // GENESIS_TIME gets 86400 / 600 = 144.
            tx.height = Math.max(0, (tx.time - GENESIS_TIME) / 600);
            tx.index = 100000 + txs.size();
            StringBuilder canon = new StringBuilder(LocalServer.str(o, "id")).append('|').append(tx.time);
            for (JsonElement in : o.getAsJsonArray("in")) {
                Tx prev = byId.get(in.getAsJsonArray().get(0).getAsString());
                Out spent = prev == null ? null : prev.outs.get(in.getAsJsonArray().get(1).getAsInt());
                if (spent == null || spent.spentBy != null) throw new IllegalStateException("ledger.json: bad input " + in + " in " + o);
                spent.spentBy = tx;
                spent.spentIndex = tx.ins.size();
                tx.ins.add(spent);
                canon.append("|in:").append(spent.tx.txid).append(':').append(spent.n);
            }
            for (JsonElement out : o.getAsJsonArray("out")) {
                Out u = new Out();
                u.tx = tx;
                u.n = tx.outs.size();
                u.addr = out.getAsJsonArray().get(0).getAsString();
                u.value = out.getAsJsonArray().get(1).getAsLong();
                tx.outs.add(u);
                canon.append("|out:").append(u.addr).append(':').append(u.value);
            }
            if (tx.fee() < 0) throw new IllegalStateException("ledger.json: outputs exceed inputs in " + o);
            // A real txid is the double SHA-256 of the serialized transaction, shown
            // byte-reversed; this one hashes the id, time, inputs and outputs text, so it is
            // stable across runs but found on no real chain.
            tx.txid = hex(sha256d(canon.toString().getBytes(StandardCharsets.UTF_8)));
            byId.put(LocalServer.str(o, "id"), tx);
            txs.add(tx);
        }
    }

    /** the address's transactions, newest first */
    private List<Tx> history(String addr) {
        List<Tx> l = new ArrayList<>();
        for (Tx t : txs) if (t.touches(addr)) l.add(t);
        Collections.reverse(l);
        return l;
    }

    private long[] totals(String addr) {
        long received = 0, sent = 0, unspent = 0;
        for (Tx t : txs) {
            for (Out o : t.outs) {
                if (!addr.equals(o.addr)) continue;
                received += o.value;
                if (o.spentBy == null) unspent++;
            }
            for (Out o : t.ins) if (addr.equals(o.addr)) sent += o.value;
        }
        return new long[]{received, sent, unspent};
    }

    private static double btc(long sat) {
        return BigDecimal.valueOf(sat, 8).doubleValue();
    }

    private static long currentHeight() {
        return (System.currentTimeMillis() / 1000 - GENESIS_TIME) / 600;
    }

    // ---- blockexplorer.com (Insight API) ----

    boolean insight(LocalServer.Call c) throws IOException {
        Matcher m = Pattern.compile("/api/addr/([^/]+)/?").matcher(c.path);
        Matcher t = Pattern.compile("/api/addrs/([^/]+)/txs/?").matcher(c.path);
        String addr = m.matches() ? m.group(1) : t.matches() ? t.group(1) : null;
        if (addr == null) return false;
        if (!valid(addr)) return c.send(400, "text/plain; charset=utf-8", ("Invalid address: " + addr + ". Code:1").getBytes(StandardCharsets.UTF_8));
        List<Tx> list = history(addr);
        JsonObject o = new JsonObject();
        if (m.matches()) {
            long[] tot = totals(addr);
            o.addProperty("addrStr", addr);
            o.addProperty("balance", btc(tot[0] - tot[1]));
            o.addProperty("balanceSat", tot[0] - tot[1]);
            o.addProperty("totalReceived", btc(tot[0]));
            o.addProperty("totalReceivedSat", tot[0]);
            o.addProperty("totalSent", btc(tot[1]));
            o.addProperty("totalSentSat", tot[1]);
            o.addProperty("unconfirmedBalance", 0);
            o.addProperty("unconfirmedBalanceSat", 0);
            o.addProperty("unconfirmedTxApperances", 0);
            o.addProperty("txApperances", list.size());
            JsonArray ids = new JsonArray();
            for (Tx tx : list) ids.add(tx.txid);
            o.add("transactions", ids);
            return c.json(200, o);
        }
        int from = Math.max(0, c.qi("from", 0));
        int to = Math.min(list.size(), Math.max(from, c.qi("to", from + 10)));
        from = Math.min(from, to);
        JsonArray items = new JsonArray();
        for (Tx tx : list.subList(from, to)) items.add(insightTx(tx));
        o.addProperty("totalItems", list.size());
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.add("items", items);
        return c.json(200, o);
    }

    private JsonObject insightTx(Tx tx) {
        JsonObject o = new JsonObject();
        o.addProperty("txid", tx.txid);
        o.addProperty("version", 1);
        o.addProperty("locktime", 0);
        JsonArray vin = new JsonArray();
        if (tx.ins.isEmpty()) {
            JsonObject v = new JsonObject();
            v.addProperty("coinbase", hex(sha256d(("coinbase" + tx.txid).getBytes(StandardCharsets.UTF_8))));
            v.addProperty("sequence", SEQUENCE);
            v.addProperty("n", 0);
            vin.add(v);
        }
        for (int i = 0; i < tx.ins.size(); i++) {
            Out p = tx.ins.get(i);
            JsonObject v = new JsonObject();
            v.addProperty("txid", p.tx.txid);
            v.addProperty("vout", p.n);
            v.addProperty("sequence", SEQUENCE);
            v.addProperty("n", i);
            JsonObject sig = new JsonObject();
            // scriptSig is a hash of txid and input index, not a signature script, and asm repeats
            // the hex where Insight gives disassembled opcodes.
            sig.addProperty("hex", inputScript(tx, i));
            sig.addProperty("asm", inputScript(tx, i));
            v.add("scriptSig", sig);
            v.addProperty("addr", p.addr);
            v.addProperty("valueSat", p.value);
            v.addProperty("value", btc(p.value));
            v.add("doubleSpentTxID", JsonNull.INSTANCE);
            vin.add(v);
        }
        o.add("vin", vin);
        JsonArray vout = new JsonArray();
        for (Out u : tx.outs) {
            JsonObject v = new JsonObject();
            v.addProperty("value", btc(u.value));
            v.addProperty("n", u.n);
            JsonObject spk = new JsonObject();
            spk.addProperty("hex", outputScript(u.addr));
            JsonArray a = new JsonArray();
            a.add(u.addr);
            spk.add("addresses", a);
            spk.addProperty("type", u.addr.startsWith("3") ? "scripthash" : "pubkeyhash");
            v.add("scriptPubKey", spk);
            if (u.spentBy == null) {
                v.add("spentTxId", JsonNull.INSTANCE);
                v.add("spentIndex", JsonNull.INSTANCE);
                v.add("spentHeight", JsonNull.INSTANCE);
            } else {
                v.addProperty("spentTxId", u.spentBy.txid);
                v.addProperty("spentIndex", u.spentIndex);
                v.addProperty("spentHeight", u.spentBy.height);
            }
            vout.add(v);
        }
        o.add("vout", vout);
        // The block hash is a hash of the height with its first eight hex digits set to zero, and
        // confirmations count up from the clock-derived height, gaining one about every 600
        // seconds.
        o.addProperty("blockhash", blockHash(tx.height));
        o.addProperty("blockheight", tx.height);
        o.addProperty("confirmations", currentHeight() - tx.height + 1);
        o.addProperty("time", tx.time);
        o.addProperty("blocktime", tx.time);
        if (tx.ins.isEmpty()) o.addProperty("isCoinBase", true);
        o.addProperty("valueOut", btc(tx.out()));
        o.addProperty("size", size(tx));
        if (!tx.ins.isEmpty()) {
            o.addProperty("valueIn", btc(tx.in()));
            o.addProperty("fees", btc(tx.fee()));
        }
        return o;
    }

    // ---- blockchain.info /rawaddr ----

    boolean rawAddr(LocalServer.Call c) throws IOException {
        String addr = c.path.substring("/rawaddr/".length()).replaceAll("/$", "");
        if (!valid(addr)) {
            JsonObject e = new JsonObject();
            e.addProperty("error", "not-found-or-invalid-arg");
            e.addProperty("message", "Item not found or argument invalid");
            return c.json(400, e);
        }
        List<Tx> list = history(addr);
        long[] tot = totals(addr);
        Map<Tx, Long> balanceAfter = new HashMap<>();
        long running = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            running += list.get(i).net(addr);
            balanceAfter.put(list.get(i), running);
        }
        int offset = Math.max(0, c.qi("offset", 0));
        int limit = Math.max(0, Math.min(50, c.qi("limit", 50)));
        JsonArray out = new JsonArray();
        for (Tx tx : list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + limit))) {
            JsonObject o = new JsonObject();
            o.addProperty("hash", tx.txid);
            o.addProperty("ver", 1);
            o.addProperty("vin_sz", Math.max(1, tx.ins.size()));
            o.addProperty("vout_sz", tx.outs.size());
            o.addProperty("size", size(tx));
            o.addProperty("weight", size(tx) * 4);
            o.addProperty("fee", tx.fee());
            o.addProperty("relayed_by", "0.0.0.0");
            o.addProperty("lock_time", 0);
            o.addProperty("tx_index", tx.index);
            o.addProperty("double_spend", false);
            o.addProperty("time", tx.time);
            o.addProperty("block_index", tx.height);
            o.addProperty("block_height", tx.height);
            JsonArray inputs = new JsonArray();
            for (int i = 0; i < Math.max(1, tx.ins.size()); i++) {
                Out p = tx.ins.isEmpty() ? null : tx.ins.get(i);
                JsonObject in = new JsonObject();
                in.addProperty("sequence", SEQUENCE);
                in.addProperty("witness", "");
                in.addProperty("script", p == null ? hex(sha256d(("coinbase" + tx.txid).getBytes(StandardCharsets.UTF_8))) : inputScript(tx, i));
                in.addProperty("index", i);
                JsonObject prev = blockchainOut(p);
                if (p == null) prev.addProperty("value", 0);
                in.add("prev_out", prev);
                inputs.add(in);
            }
            o.add("inputs", inputs);
            JsonArray outs = new JsonArray();
            for (Out u : tx.outs) outs.add(blockchainOut(u));
            o.add("out", outs);
            o.addProperty("result", tx.net(addr));
            o.addProperty("balance", balanceAfter.get(tx));
            out.add(o);
        }
        JsonObject o = new JsonObject();
        byte[] raw = base58(addr);
        o.addProperty("hash160", raw == null ? "" : hex(Arrays.copyOfRange(raw, 1, 21)));
        o.addProperty("address", addr);
        o.addProperty("n_tx", list.size());
        o.addProperty("n_unredeemed", tot[2]);
        o.addProperty("total_received", tot[0]);
        o.addProperty("total_sent", tot[1]);
        o.addProperty("final_balance", tot[0] - tot[1]);
        o.add("txs", out);
        return c.json(200, o);
    }

    private static JsonObject blockchainOut(Out u) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 0);
        if (u == null) return o;
        o.addProperty("spent", u.spentBy != null);
        o.addProperty("value", u.value);
        o.addProperty("n", u.n);
        o.addProperty("tx_index", u.tx.index);
        o.addProperty("script", outputScript(u.addr));
        o.addProperty("addr", u.addr);
        return o;
    }

    // ---- helpers ----

    private static int size(Tx tx) {
        // An estimate, not the serialized length: 10 bytes plus 148 per input (one for a coinbase)
        // and 34 per output, so two inputs and two outputs give 10 + 296 + 68 = 374.
        return 10 + 148 * Math.max(1, tx.ins.size()) + 34 * tx.outs.size();
    }

    private static String blockHash(long height) {
        return "00000000" + hex(sha256d(("block" + height).getBytes(StandardCharsets.UTF_8))).substring(8);
    }

    private static String inputScript(Tx tx, int i) {
        return hex(sha256d((tx.txid + ":" + i).getBytes(StandardCharsets.UTF_8)));
    }

    private static String outputScript(String addr) {
        byte[] b = base58(addr);
        if (b == null || b.length != 25) return "";
        String h = hex(Arrays.copyOfRange(b, 1, 21));
        return b[0] == 5 ? "a914" + h + "87" : "76a914" + h + "88ac";
    }

    /** Base58Check P2PKH/P2SH address with a correct checksum, or a bech32-looking bc1 address. */
    static boolean valid(String addr) {
        // bc1 addresses pass on character set and length alone, with no bech32 checksum, so a
        // mistyped one is accepted where the real explorers reject it.
        if (addr.matches("bc1[qpzry9x8gf2tvdw0s3jn54khce6mua7l]{11,71}")) return true;
        byte[] b = base58(addr);
        if (b == null || b.length != 25 || (b[0] != 0 && b[0] != 5)) return false;
        byte[] sum = sha256d(Arrays.copyOfRange(b, 0, 21));
        return Arrays.equals(Arrays.copyOfRange(sum, 0, 4), Arrays.copyOfRange(b, 21, 25));
    }

    private static byte[] base58(String s) {
        BigInteger n = BigInteger.ZERO;
        int zeros = 0;
        for (char ch : s.toCharArray()) {
            int i = B58.indexOf(ch);
            if (i < 0) return null;
            if (i == 0 && n.signum() == 0) zeros++;
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(i));
        }
        byte[] b = n.toByteArray();
        if (b.length > 1 && b[0] == 0) b = Arrays.copyOfRange(b, 1, b.length);
        if (n.signum() == 0) b = new byte[0];
        byte[] out = new byte[zeros + b.length];
        System.arraycopy(b, 0, out, zeros, b.length);
        return out;
    }

    private static byte[] sha256d(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
