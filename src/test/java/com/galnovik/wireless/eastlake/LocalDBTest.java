package com.galnovik.wireless.eastlake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovik.wireless.eastlake.db.LocalDB;
import com.galnovik.wireless.eastlake.entity.BroadcastSpot;
import com.galnovik.wireless.eastlake.entity.OfflineData;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicArea;
import com.galnovik.wireless.eastlake.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.eastlake.stub.ApiServer;
import com.galnovik.wireless.eastlake.util.HttpTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalDBTest {
	private static final String MOSHAN = "c069bed2-082c-4ef3-b51c-bc8d84d372e4";
	private LocalDB db;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		db = LocalDB.create();
	}

	/** The sync reply as MainTabActivity receives it (AQuery sends a space as %20), stored as it stores it. */
	private JSONObject sync(String lastTime) throws Exception {
		String url = UrlSource.getUpdateDataUrl(lastTime).replace(" ", "%20");
		JSONObject r = new JSONObject(new String(new HttpTool().executeHttpGet(url),
				StandardCharsets.UTF_8)).getJSONObject("ReturnValue");
		db.updateScenic(r.optJSONArray("Scenic"));
		db.updateScenicPort(r.optJSONArray("ScenicPort"));
		db.updateBroadcastPoint(r.optJSONArray("BroadCastPoint"));
		db.updateAttachment(r.optJSONArray("Attachment"));
		db.updateVoice(r.optJSONArray("Voice"));
		db.updateSysDic(r.optJSONArray("SysDic"));
		db.updateSysDicDetail(r.optJSONArray("SysDicDetail"));
		db.updateCity(r.optJSONArray("CityInfoDetail"));
		db.updateOverallViewDetail(r.optJSONArray("OverallViewDetail"));
		db.updateCenterScenic(r.optJSONArray("centerScenic"));
		return r;
	}

	@Test
	public void syncStoresAreasWithPicturesSpotsAndVoices() throws Exception {
		sync("");
		ArrayList<ScenicArea> areas = db.getScenicList();
		assertEquals(6, areas.size());
		assertEquals("听涛景区", areas.get(0).getName());
		ScenicArea moshan = db.getScenicById(MOSHAN);
		assertEquals("磨山景区", moshan.getName());
		assertEquals("1", moshan.getS_IsRecommend());
		KApplication.language = "en";
		assertEquals("Moshan Scenic Area", moshan.getName());
		assertNull(db.getScenicById("no-such-area"));

		assertEquals(3, db.getAttachment(MOSHAN).size());
		assertTrue(db.getAttachment(MOSHAN).get(0).s_Url.startsWith("/Images/"));

		assertEquals("/Voices/en/area2.mp3", db.getVoiceByRelationID(MOSHAN, "en").get(0).s_url);
		assertEquals(1, db.getVoiceByRelationID("sp-tt3", "zh").size());
		assertEquals(0, db.getVoiceByRelationID("sp-tt3", "en").size());

		ArrayList<ScenicPort> spots = db.getScenicPortByAreaId(MOSHAN);
		assertEquals(4, spots.size());
		assertEquals("Zhubei Pavilion", spots.get(0).getName());
		assertEquals(2, spots.get(0).s_BigUrlList.size());
		assertEquals(2, db.getOverallViewByAreaId(MOSHAN).size());
	}

	@Test
	public void laterSyncUpdatesOnlyTheChangedRows() throws Exception {
		String lastTime = sync("").getString("lastUpdateTime");
		JSONObject again = sync(lastTime);
		assertEquals(0, again.getJSONArray("Scenic").length());
		assertEquals(lastTime, again.getString("lastUpdateTime"));

		JSONObject changed = new JSONObject().put("ID", MOSHAN).put("Telephone", "027-12345678");
		db.updateScenic(new JSONArray().put(changed));
		ScenicArea moshan = db.getScenicById(MOSHAN);
		assertEquals("027-12345678", moshan.s_Telephone);
		assertEquals("磨山景区", moshan.s_CnName);
		assertEquals(6, db.getScenicList().size());
	}

	@Test
	public void offlinePackagesKeepTheirStateAndNameTheNarrationFolder() throws Exception {
		sync("");
		db.updateOfflineData("磨山景区,moshan,2048,http://api.lakeapp.example/MapSource/moshan.zip,1");
		db.updateOfflineData("听涛景区,tingtao,1024,http://api.lakeapp.example/MapSource/tingtao.zip,1");
		assertEquals(2, db.getAllOfflineData(0).size());
		OfflineData data = db.getAllOfflineData(-1).get(0);
		assertEquals("moshan", data.getmAddres());
		assertEquals(2048, data.getmSize());

		data.setmState(9);
		db.updateOfflineData(data);
		db.updateOfflineData("磨山景区,moshan,2048,http://api.lakeapp.example/MapSource/moshan.zip,1");
		assertEquals(1, db.getAllOfflineData(9).size());
		db.updateOfflineData("磨山景区,moshan,4096,http://api.lakeapp.example/MapSource/moshan.zip,2");
		assertEquals("磨山景区", db.getAllOfflineData(4).get(0).getmName());

		assertEquals("moshan", db.getScenicPortByAreaId(MOSHAN).get(0).dirName);
		for (BroadcastSpot spot : db.getAllBroadcast()) {
			if (spot.getId().equals("sp-ms1")) {
				assertEquals("moshan", spot.getDirName());
				assertEquals(-1, spot.getAngle(), 0);
			} else if (spot.getId().equals("sp-tt3")) {
				assertEquals("tingtao", spot.getDirName());
				assertEquals(90, spot.getAngle(), 0);
			}
		}

		db.deleteOfflineData(data);
		assertEquals(1, db.getAllOfflineData(-1).size());
		try {
			db.updateOfflineData("磨山景区,moshan");
			fail("a short line must throw");
		} catch (IllegalArgumentException expected) {
		}
	}
}
