/*
 * Builds sync bulk entries from database models and checks their JSON form. Each test stores a row
 * under a known server id, makes the Local entry from a model that points at that id, and makes
 * the Remote entry from an equal model that points at an id never stored. It then reads the fields
 * back through Gson. The Local entry is checked for local_id, taken from the model's first
 * constructor argument, and the Remote one for id, taken from its second.
 */
package com.server.auditor.ssh.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.app.AppController;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkRemote;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleBulkRemote;
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingBulkRemote;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each BULK_CREATOR's entry: a reference to an item stored with that remote id is its number,
 * any other is "<set>/<id>".
 */
@RunWith(RobolectricTestRunner.class)
public class BulkEntriesTest {

    /**
     * Inserts a row with only id_on_server set into the database the app's singleton holds, so a
     * model referring to remoteId points at a stored item.
     */
    private static void store(String table, long remoteId) {
        AppController.getInstance().getDatabase().getWritableDatabase().execSQL(
                "INSERT INTO " + table + " (id_on_server) VALUES (?)", new Object[]{remoteId});
    }

    /**
     * A default Gson leaves out null fields, so has() on the result tells whether the entry set
     * that field at all.
     */
    private static JsonObject json(Object entry) {
        return new Gson().toJsonTree(entry).getAsJsonObject();
    }

    @Test
    public void identityEntries() {
        // Key 7 is stored, so the Local entry below expects ssh_key as the number 7. The Remote
        // entry's model points at 8, which was never stored, and expects sshkeycrypt_set/8.
        store("ssh_key", 7);
        JsonObject local = json(IdentityBulkLocal.BULK_CREATOR.createItem(
                new IdentityDBModel(3, 30L, "2026-01-01", "Work", "root", "secret", 7L, true, false)));
        // The first constructor argument, 3, comes out as local_id.
        assertEquals(3, local.get("local_id").getAsLong());
        assertEquals(7, local.get("ssh_key").getAsLong());
        assertEquals("Work", local.get("label").getAsString());
        assertEquals("secret", local.get("password").getAsString());
        assertEquals("root", local.get("username").getAsString());

        JsonObject remote = json(IdentityBulkRemote.BULK_CREATOR.createItem(
                new IdentityDBModel(3, 30L, "2026-01-01", "Work", "root", "secret", 8L, true, false)));
        // The Remote entry carries the second argument, 30, as id.
        assertEquals(30, remote.get("id").getAsLong());
        assertEquals("sshkeycrypt_set/8", remote.get("ssh_key").getAsString());
    }

    @Test
    public void ruleEntries() {
        // Host 12 is stored, so the Local rule refers to it as 12. The Remote copy uses 13, never
        // stored, and gets host_set/13.
        store("host", 12);
        JsonObject local = json(RuleBulkLocal.BULK_CREATOR.createItem(
                new RuleDBModel(4, 40L, "2026-01-01", "L", "127.0.0.1", 8080, 80, "web", 12L, "Web")));
        assertEquals(4, local.get("local_id").getAsLong());
        assertEquals(12, local.get("host").getAsLong());
        // remote_port takes the 80 argument, not the 8080 before it.
        assertEquals(80, local.get("remote_port").getAsInt());

        JsonObject remote = json(RuleBulkRemote.BULK_CREATOR.createItem(
                new RuleDBModel(4, 40L, "2026-01-01", "L", "127.0.0.1", 8080, 80, "web", 13L, "Web")));
        assertEquals(40, remote.get("id").getAsLong());
        assertEquals("host_set/13", remote.get("host").getAsString());
    }

    @Test
    public void portKnockingEntries() {
        store("host", 12);
        JsonObject local = json(PortKnockingBulkLocal.BULK_CREATOR.createItem(
                new PortKnockingDBModel(5, 50L, "2026-01-01", "Knock", "1000,2000", 12L)));
        assertEquals(5, local.get("local_id").getAsLong());
        assertEquals(12, local.get("host").getAsLong());

        JsonObject remote = json(PortKnockingBulkRemote.BULK_CREATOR.createItem(
                new PortKnockingDBModel(5, 50L, "2026-01-01", "Knock", "1000,2000", 13L)));
        assertEquals(50, remote.get("id").getAsLong());
        assertEquals("host_set/13", remote.get("host").getAsString());
    }

    @Test
    public void proxyEntries() {
        // Identity 3 is stored, yet the first Local entry must leave identity out. A proxy's
        // identity reaches the Local entry only once the identity sync setting is on.
        store("identity", 3);
        ProxyDBModel known = new ProxyDBModel(6, 60L, "2026-01-01", "socks", "proxy", 1080, 3L, false);
        assertFalse(json(ProxyBulkLocal.BULK_CREATOR.createItem(known)).has("identity"));

        // Turns on the setting stored under the key named by settings_key_sync_identities.
        // commit() writes at once, so the next createItem sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_key_sync_identities), true)
                .commit();
        JsonObject local = json(ProxyBulkLocal.BULK_CREATOR.createItem(known));
        assertEquals(6, local.get("local_id").getAsLong());
        assertEquals(3, local.get("identity").getAsLong());

        // Built after the setting is on, with identity 4 never stored, so identity must come out
        // as identity_set/4.
        JsonObject remote = json(ProxyBulkRemote.BULK_CREATOR.createItem(
                new ProxyDBModel(6, 60L, "2026-01-01", "socks", "proxy", 1080, 4L, false)));
        assertEquals(60, remote.get("id").getAsLong());
        assertEquals("identity_set/4", remote.get("identity").getAsString());
    }
}
