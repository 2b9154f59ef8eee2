/*
 * Exercises SystemDetails and its lists by calling their add methods and onEvent handlers with the
 * events a reply would post, then reads the request queued next through next(). One test walks the
 * sync chain: categories, floors, rooms, nodes, node keys, scenarios, ACs and key statuses, each
 * item asked in turn until its kind runs out. Another pairs adjacent blind keys and counts keys on
 * of total per category, and the last checks that stored data stays with its connection.
 * connection() runs first, since each list belongs to the connection SystemDetails was loaded for.
 */
package com.oblerio.v7.classes;

import com.oblerio.v7.arraylists.ArrayListCategories;
import com.oblerio.v7.arraylists.ArrayListNodeKeys;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.ENodeKeyType;
import com.oblerio.v7.eventbus.OnEventGotAcDetails;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.eventbus.OnEventGotFloorParameters;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyParameters;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.eventbus.OnEventGotRoomParameters;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.NodeEntity;
import com.oblerio.v7.models.NodeKey;
import com.oblerio.v7.queue.QueueAPICommands;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the sync chain rests on, fed the replies' events directly. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    /**
     * The app's SystemDetails, reloaded for a fresh connection before each test.
     */
    private SystemDetails mDetails;

    @Before
    public void connection() {
        ConnectionEntity connection = new ConnectionEntity();
        connection.setName("T");
        connection.setIPAddressRemote("127.0.0.1");
        // The connection is inserted into the data store before it becomes current and is loaded,
        // so the stored lists have a saved connection to belong to.
        AppControlPro.getApp().getEntityDataStore().insert(connection);
        AppControlPro.getApp().setCurrentConnection(connection);
        mDetails = AppControlPro.getApp().getSystemDetails();
        mDetails.loadDataForConnection(connection);
    }

    /** @return the request queued to go next: command (hex) and payload, without message id and checksum. */
    private static String next() {
        byte[] packet = QueueAPICommands.getInstance().getCurrentCommand().getByteBuffer();
        // Byte 4 is the command, printed as two hex digits; bytes 7 up to the last are the
        // payload, printed as signed decimals, so a request for floor 2 reads "10 2".
        StringBuilder text = new StringBuilder(String.format("%02X", packet[4]));
        for (int i = 7; i < packet.length - 1; i++) {
            text.append(' ').append(packet[i]);
        }
        return text.toString();
    }

    @Test
    public void eachReplyAsksTheNextItemThenTheNextKind() {
        // Category 3 arrives, so category 4 is asked next (46 4).
        mDetails.getArrayListCategories().addCategoryDetails(3, 3, "Blinds");
        assertEquals("46 4", next());
        // Category 19 with an empty name ends the categories, and the floor list (0F) is asked
        // instead of category 20.
        mDetails.getArrayListCategories().addCategoryDetails(19, 0, "");
        assertEquals("0F", next());
        // Floor ids 1 and 2: after floor 1's parameters floor 2 is asked, after the last one the
        // room list (14).
        mDetails.getArrayListFloors().addFloorById(List.of((byte) 1, (byte) 2));
        mDetails.onEvent(new OnEventGotFloorParameters(1, "A"));
        assertEquals("10 2", next());
        mDetails.onEvent(new OnEventGotFloorParameters(2, "B"));
        assertEquals("14", next());
        mDetails.getArrayListRooms().addRoomById(List.of((byte) 1, (byte) 2));
        // Rooms follow the same pattern, then the node list (1E) is asked.
        mDetails.onEvent(new OnEventGotRoomParameters(1, "R", 1));
        assertEquals("15 2", next());
        mDetails.onEvent(new OnEventGotRoomParameters(2, "S", 2));
        assertEquals("1E", next());

        // Nodes 1, 2, 3 with 4, 2 and 2 keys: node parameters one by one, then every key in order.
        mDetails.getArrayListNodes().addNodeById(List.of((byte) 1, (byte) 2, (byte) 3));
        // Each node's key count comes from its details; 4 + 2 + 2 gives the eight keys asked
        // below.
        mDetails.getArrayListNodes().addNodeDetails(1, 4);
        assertEquals("1F 2", next());
        mDetails.getArrayListNodes().addNodeDetails(2, 2);
        assertEquals("1F 3", next());
        mDetails.getArrayListNodes().addNodeDetails(3, 2);
        List<String> asked = new ArrayList<>();
        // Answers each queued key request with the node and key it names, using the request text
        // as the name, until a request other than 0x28 is queued; the 20-round bound stops the
        // test if the chain never moves on.
        for (int i = 0; i < 20 && next().startsWith("28"); i++) {
            asked.add(next());
            String[] key = next().split(" ");
            mDetails.onEvent(new OnEventGotNodeKeyParameters(Integer.parseInt(key[1]), Integer.parseInt(key[2]),
                    next(), 1, 1, ENodeKeyType.NODE_KEY_TOGGLE));
        }
        assertEquals(List.of("28 1 1", "28 1 2", "28 1 3", "28 1 4", "28 2 1", "28 2 2", "28 3 1", "28 3 2"), asked);
        // After the last key of the last node the scenario list (3C) is asked.
        assertEquals("3C", next());
        assertEquals(8, mDetails.getArrayListNodeKeys().size());

        mDetails.getArrayListAc().addAirConditionById(4);
        mDetails.getArrayListAc().addAirConditionById(7);
        // AC details are asked by id in order: after 4 comes 7.
        mDetails.onEvent(new OnEventGotAcDetails(4, 5, 1, 0, "A", 0));
        assertEquals("51 7", next());
        // An AC in no room (0) is stored too, and the chain goes on.
        mDetails.onEvent(new OnEventGotAcDetails(7, 5, 0, 0, "B", 0));
        assertEquals("B", mDetails.getArrayListAc().getAcById(7).getName());
        // Statuses follow the details in the same order: after AC 4's status, AC 7's is asked.
        mDetails.onEvent(new OnEventGotAcStatus(4, 1, 0, 0, 20, 21));
        assertEquals("53 7", next());
        // After the last AC's status the key statuses follow, node by node.
        mDetails.onEvent(new OnEventGotAcStatus(7, 0, 0, 0, 20, 21));
        assertEquals("34 1", next());
        // One status event for node 1 is enough to move on to node 2.
        mDetails.getArrayListNodes().onEvent(new OnEventGotNodeKeyStatus(1, 1, new KeyStatusData(true, 0, 0)));
        assertEquals("34 2", next());
        mDetails.getArrayListNodes().onEvent(new OnEventGotNodeKeyStatus(2, 1, new KeyStatusData(true, 0, 0)));
        assertEquals("34 3", next());
    }

    @Test
    public void blindKeysPairUpAndCategoriesCountOnOfTotal() {
        mDetails.getArrayListCategories().addCategoryDetails(1, 1, "Lights");
        mDetails.getArrayListCategories().addCategoryDetails(2, 2, "Dimmers");
        mDetails.getArrayListCategories().addCategoryDetails(3, 3, "Blinds");
        mDetails.getArrayListNodes().addNodeById(List.of((byte) 1, (byte) 2));
        ArrayListNodeKeys keys = mDetails.getArrayListNodeKeys();
        // Node 1 keys 3 and 4 are adjacent blinds; key 5 is a third blind left alone, and node 2
        // key 1 is a blind on another node.
        keys.addNodeKeyDetails(1, 1, "Lamp", 1, 0, ENodeKeyType.NODE_KEY_TOGGLE);
        keys.addNodeKeyDetails(1, 2, "Dimmer", 2, 0, ENodeKeyType.NODE_KEY_DIMMER);
        keys.addNodeKeyDetails(1, 3, "Shade", 3, 0, ENodeKeyType.NODE_KEY_BLIND);
        keys.addNodeKeyDetails(1, 4, "Shade pair", 3, 0, ENodeKeyType.NODE_KEY_BLIND);
        keys.addNodeKeyDetails(1, 5, "Lone blind", 3, 0, ENodeKeyType.NODE_KEY_BLIND);
        keys.addNodeKeyDetails(2, 1, "Door", 3, 0, ENodeKeyType.NODE_KEY_BLIND);
        keys.addNodeKeyDetails(2, 2, "Porch", 1, 0, ENodeKeyType.NODE_KEY_TOGGLE);
        // Pairing runs once, after all keys are added.
        keys.connectPairs();

        NodeKey shade = keys.getNodeKeyByKeyNumber(1, 3);
        // The first half points at the second, and only the second is flagged as the pair half.
        assertSame(keys.getNodeKeyByKeyNumber(1, 4), shade.getNodeKeyPair());
        assertFalse(shade.isIsPair());
        assertTrue(keys.getNodeKeyByKeyNumber(1, 4).isIsPair());
        // A leftover blind after a pair and a blind starting another node get no partner.
        for (NodeKey single : new NodeKey[]{keys.getNodeKeyByKeyNumber(1, 5), keys.getNodeKeyByKeyNumber(2, 1)}) {
            assertNull(single.getNodeKeyPair());
            assertFalse(single.isIsPair());
        }

        // A pair's second half may report before its first half has any status.
        keys.updateStatus(1, 4, new KeyStatusData(false, 30, 0));
        // Rows are node, key, on flag (1 = on) and ratio.
        int[][] statuses = {{1, 1, 1, 0}, {1, 2, 1, 60}, {1, 3, 0, 40}, {1, 4, 0, 30}, {1, 5, 0, 0}, {2, 1, 0, 100},
                {2, 2, 0, 0}};
        for (int[] s : statuses) {
            keys.updateStatus(s[0], s[1], new KeyStatusData(s[2] == 1, s[3], 0));
        }
        // The second half gives the pair its position; the key before a pair keeps its own.
        assertEquals(30, shade.getKeyStatusData().getRatio());
        assertEquals(60, keys.getNodeKeyByKeyNumber(1, 2).getKeyStatusData().getRatio());

        // Rows are category, keys on, keys total. Blinds total 3 because the pair counts once; all
        // four blind statuses are off, yet 2 count as on: the pair at 30 and 2/1 at 100, not 1/5
        // at 0.
        int[][] onOfTotal = {{1, 1, 2}, {2, 1, 1}, {3, 2, 3}};
        for (int[] c : onOfTotal) {
            assertEquals(c[1], keys.getCountOn(mDetails.getArrayListCategories().getById(c[0])));
            assertEquals(c[2], keys.getCountTotal(mDetails.getArrayListCategories().getById(c[0])));
        }
    }

    /** Keys of a node numbered 0 are stored; a second connection stores its own nodes and leaves the first's categories. */
    @Test
    public void eachConnectionStoresItsOwnHouse() {
        ConnectionEntity first = AppControlPro.getApp().getCurrentConnection();
        mDetails.getArrayListCategories().addCategoryDetails(1, 1, "Lights");
        mDetails.getArrayListNodes().addNodeById(List.of((byte) 0, (byte) 1));
        mDetails.getArrayListNodeKeys().addNodeKeyDetails(0, 1, "Porch", 1, 0, ENodeKeyType.NODE_KEY_TOGGLE);
        mDetails.getArrayListNodeKeys().addNodeKeyDetails(1, 1, "Lamp", 1, 0, ENodeKeyType.NODE_KEY_TOGGLE);
        // A list loaded afresh for the first connection reads back both keys, node 0's included.
        assertEquals(2, new ArrayListNodeKeys(first).size());

        ConnectionEntity second = new ConnectionEntity();
        second.setName("U");
        second.setIPAddressRemote("127.0.0.2");
        AppControlPro.getApp().getEntityDataStore().insert(second);
        AppControlPro.getApp().setCurrentConnection(second);
        mDetails.loadDataForConnection(second);
        mDetails.getArrayListCategories().addCategoryDetails(1, 1, "Lamps");
        mDetails.getArrayListCategories().addCategoryDetails(1, 1, "Lamps"); // the reply to a request sent again
        mDetails.getArrayListNodes().addNodeById(List.of((byte) 1));
        // Only the second connection's one node is stored under its id.
        assertEquals(1, AppControlPro.getApp().getEntityDataStore().count(NodeEntity.class)
                .where(NodeEntity.CONNECTION_ID.eq(second.getId())).get().value().intValue());
        // The second connection's category 1 did not replace the first's.
        ArrayListCategories kept = new ArrayListCategories(first);
        assertEquals(1, kept.size());
        assertEquals("Lights", kept.get(0).getName());
    }
}
