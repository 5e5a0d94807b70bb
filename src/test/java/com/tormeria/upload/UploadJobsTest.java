/*
 * Boots the full Spring context with MockMvc and drives each endpoint with JSON bodies, while
 * PlatformStub answers on port 19000 for REST and 19001 for the Henan SOAP service for the whole
 * class. The token map in ApplicationSingletonMap is process-wide, so it is emptied before each
 * test to force a fresh token fetch. PlatformStub.NOTIFIED is never cleared, so tests that count
 * notifications first take its current size. Request bodies come from small per-platform helpers,
 * and replies are parsed with fastjson and checked on code, message and data.
 */
package com.tormeria.upload;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.upload.business.ApplicationSingletonMap;
import com.tormeria.upload.stub.PlatformStub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Each job through its controller, against the platform stand-in started in this JVM.
 */
@SpringBootTest
@AutoConfigureMockMvc
class UploadJobsTest {

    /**
     * Must match the port passed to PlatformStub.start; the Henan helper uses the next port,
     * 19001, where the SOAP service is published.
     */
    private static final String STUB = "http://localhost:19000";

    @Autowired
    private MockMvc mvc;

    /**
     * Runs once for the class before any test; nothing in this class stops the server.
     */
    @BeforeAll
    static void startStub() throws Exception {
        PlatformStub.start(19000);
    }

    @BeforeEach
    void clearTokens() {
        // Without this the Beijing test could pass by reusing a token left by an earlier test.
        ApplicationSingletonMap.getInstance().getMap().clear();
    }

    /**
     * Decodes the reply as UTF-8 explicitly so Chinese messages such as the Hebei failure text
     * compare correctly.
     */
    private JSONObject call(String path, String body) throws Exception {
        String reply = mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSONObject.parseObject(reply);
    }

    /**
     * Arguments are spliced into the JSON unescaped, so they must hold no quotes or backslashes;
     * Beijing and Hunan send data as an escaped JSON string, Hebei as an object.
     */
    private static String beijing(String secret) {
        return "{\"regulatoryEnum\":\"BEIJING\",\"hospitalUrl\":\"" + STUB + "/bj\",\"appId\":\"demo\",\"appSecret\":\"" + secret
                + "\",\"serviceMethod\":\"record/upload\",\"data\":\"{\\\"patientId\\\":\\\"p1\\\"}\"}";
    }

    private static String hebei(String secret) {
        return "{\"regulatoryEnum\":\"HEBEI\",\"hospitalUrl\":\"" + STUB + "/hb\",\"appId\":\"demo\",\"appSecret\":\"" + secret
                + "\",\"serviceMethod\":\"/record/upload\",\"sourceOrgan\":\"o1\",\"sourceDomain\":\"d1\",\"testMarker\":\"1\",\"data\":{\"patientId\":\"p1\"}}";
    }

    /**
     * Two records where only the first name varies, which the concurrency test reads back from the
     * notify payload.
     */
    private static String jiangxi(String serviceId, String name) {
        return "{\"regulatoryEnum\":\"JIANGXI\",\"hospitalUrl\":\"" + STUB + "/jx/upload\",\"tokenUrl\":\"" + STUB
                + "/jx/token?appKey=demo&appSecret=demo-secret\",\"notifyUrl\":\"" + STUB + "/jx/notify\",\"appKey\":\"demo\","
                + "\"appSecret\":\"demo-secret\",\"serviceId\":\"" + serviceId + "\",\"data\":[{\"name\":\"" + name + "\"},{\"name\":\"n2\"}]}";
    }

    /**
     * The hospital URL points at the SOAP WSDL on port 19001; records is spliced in as a raw JSON
     * array, e.g. ["<r>1</r>",""].
     */
    private static String henan(String serviceMethod, String records) {
        return "{\"regulatoryEnum\":\"HENAN\",\"hospitalUrl\":\"http://localhost:19001/henan?wsdl\",\"serviceMethod\":\"" + serviceMethod
                + "\",\"username\":\"demo\",\"password\":\"demo-secret\",\"data\":" + records + "}";
    }

    private static String hunan(String key) {
        return "{\"regulatoryEnum\":\"HUNAN\",\"hospitalUrl\":\"" + STUB + "/hn\",\"digestUrl\":\"" + STUB + "/hn/digest\",\"key\":\"" + key
                + "\",\"appCode\":\"demo\",\"hlwyljgdm\":\"H1\",\"requestId\":\"r1\",\"timestamp\":\"20261217120000\","
                + "\"serviceMethod\":\"/record/upload\",\"serviceMethodSign\":\"s1\",\"data\":\"{\\\"patientId\\\":\\\"p1\\\"}\"}";
    }

    /**
     * One body serves all three doctor paths: treId feeds the consult query, the other fields the
     * satisfaction and complaint calls.
     */
    private static String doctor(String secret) {
        return "{\"hostName\":\"" + STUB + "\",\"appCode\":\"demo\",\"appSecret\":\"" + secret
                + "\",\"orgCode\":\"o1\",\"doctorCode\":\"d1\",\"cardType\":\"01\",\"cardNumber\":\"c1\",\"treId\":\"t1\"}";
    }

    @Test
    void videoLinkCarriesThePatientAndVisit() throws Exception {
        // Expects the login URL to carry PATIENT_ID, ID_NO, MEDICAL_RECORD_ID and VISIT_ID as
        // lowercase query parameters in that order, with the reply keys read in lowercase.
        JSONObject reply = call("/uploadVideo",
                "{\"MESSAGES\":{\"BUSINESS\":{\"PATIENT_ID\":\"p1\",\"ID_NO\":\"id1\",\"MEDICAL_RECORD_ID\":\"m1\",\"VISIT_ID\":\"v1\"}}}");
        assertEquals("http://203.0.113.10:81/video/login.jsp?patient_id=p1&id_no=id1&medical_record_id=m1&visit_id=v1",
                reply.getJSONObject("messages").getJSONObject("business").getString("url"));
    }

    @Test
    void platformInfoAnswersSuccess() throws Exception {
        assertEquals(200, call("/jx/platform_info/get", "{\"requestBody\":{\"a\":1}}").getIntValue("code"));
    }

    @Test
    void receiveWithoutAKnownPlatformIsAnError() throws Exception {
        // A missing regulatoryEnum and an unknown value must both come back as a 500 reply.
        assertEquals(500, call("/receive", "{\"data\":\"x\"}").getIntValue("code"));
        assertEquals(500, call("/receive", "{\"regulatoryEnum\":\"MARS\"}").getIntValue("code"));
    }

    @Test
    void beijingUploadsAndReusesItsTokenWithinTheHour() throws Exception {
        assertEquals(200, call("/receive", beijing("demo-secret")).getIntValue("code"));
        // The first call fetches a token and stores it under access_token; the second must find
        // and send the same one, so the map value is unchanged.
        String token = ApplicationSingletonMap.getInstance().getMap().get("access_token");
        assertEquals(200, call("/receive", beijing("demo-secret")).getIntValue("code"));
        assertEquals(token, ApplicationSingletonMap.getInstance().getMap().get("access_token"));
    }

    @Test
    void hebeiUploads() throws Exception {
        assertEquals(200, call("/receive", hebei("demo-secret")).getIntValue("code"));
    }

    @Test
    void wrongSecretIsAnError() throws Exception {
        // A wrong secret fails at the token step for both platforms; for Hebei the reply carries a
        // fixed failure message, not the platform's retMessage.
        assertEquals(500, call("/receive", beijing("wrong")).getIntValue("code"));
        JSONObject reply = call("/receive", hebei("wrong"));
        assertEquals(500, reply.getIntValue("code"));
        assertEquals("上传失败", reply.getString("message"));
    }

    @Test
    void jiangxiNotifiesOnlyAfterArchiveOrTreatment() throws Exception {
        // NOTIFIED keeps entries from earlier tests, so counts are taken relative to its size now.
        int notified = PlatformStub.NOTIFIED.size();
        assertEquals(200, call("/receive", jiangxi("Patient.CreateArchive", "n1")).getIntValue("code"));
        // An archive upload notifies once; the payload holds both records and the first has an
        // uploadDate.
        assertEquals(notified + 1, PlatformStub.NOTIFIED.size());
        String records = PlatformStub.NOTIFIED.get(notified);
        assertEquals(2, JSONObject.parseArray(records).size());
        assertNotEquals(null, JSONObject.parseArray(records).getJSONObject(0).getString("uploadDate"));
        // A prescription upload succeeds but adds no notification, so the count stays at notified
        // + 1.
        assertEquals(200, call("/receive", jiangxi("Drug.Prescription", "n1")).getIntValue("code"));
        assertEquals(notified + 1, PlatformStub.NOTIFIED.size());
    }

    @Test
    void hunanUploadsAndAWrongKeyGivesThePlatformsError() throws Exception {
        // With the right key the upload passes; with another key the service answers 500 and its
        // message is the platform's JSON reply, whose code is 1002.
        assertEquals(200, call("/receive", hunan(PlatformStub.DEMO_SM4_KEY)).getIntValue("code"));
        JSONObject reply = call("/receive", hunan("00000000000000000000000000000000"));
        assertEquals(500, reply.getIntValue("code"));
        assertEquals("1002", JSONObject.parseObject(reply.getString("message")).getString("code"));
    }

    @Test
    void henanGivesOneResultPerRecord() throws Exception {
        // Two records give two results in order: the first is expected as SUCCESS, the empty
        // second keeps the platform's 402 and message.
        JSONObject reply = call("/henan/receive", henan("upload", "[\"<r>1</r>\",\"\"]"));
        assertEquals("SUCCESS", reply.getJSONArray("data").getJSONObject(0).getString("resultCode"));
        assertEquals("402", reply.getJSONArray("data").getJSONObject(1).getString("resultCode"));
        assertEquals("empty data", reply.getJSONArray("data").getJSONObject(1).getString("resultMsg"));
        // HeNanService has no operation named uplaod, and the result for that record is expected
        // as FAIL.
        reply = call("/henan/receive", henan("uplaod", "[\"<r>1</r>\"]"));
        assertEquals("FAIL", reply.getJSONArray("data").getJSONObject(0).getString("resultCode"));
    }

    @Test
    void concurrentUploadsKeepTheirOwnRecords() throws Exception {
        int notified = PlatformStub.NOTIFIED.size();
        // Four rounds of three tasks give 12 futures on 12 threads, so all calls can overlap;
        // future index i belongs to round i / 3 and task i % 3.
        ExecutorService pool = Executors.newFixedThreadPool(12);
        List<Future<JSONObject>> replies = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String archive = jiangxi("Patient.CreateArchive", "a" + i);
            String prescription = jiangxi("Drug.Prescription", "b" + i);
            String henan = henan("upload", "[\"<r>" + i + "</r>\"]");
            replies.add(pool.submit(() -> call("/receive", archive)));
            replies.add(pool.submit(() -> call("/receive", prescription)));
            replies.add(pool.submit(() -> call("/henan/receive", henan)));
        }
        for (int i = 0; i < replies.size(); i++) {
            JSONObject reply = replies.get(i).get();
            assertEquals(200, reply.getIntValue("code"));
            // Task 2 is the Henan call; e.g. i = 5 is round 1, so its echoed record must be
            // <r>1</r>, not another thread's.
            if (i % 3 == 2) {
                assertEquals("<r>" + i / 3 + "</r>", reply.getJSONArray("data").getJSONObject(0).getString("data"));
            }
        }
        pool.shutdown();
        // Only the four archive calls notify, so the new entries, reduced to their first record's
        // name and sorted, must be exactly a0 to a3; a mix-up between threads shows as a wrong or
        // missing name.
        List<String> archived = PlatformStub.NOTIFIED.subList(notified, PlatformStub.NOTIFIED.size()).stream()
                .map(records -> JSONObject.parseArray(records).getJSONObject(0).getString("name")).sorted().collect(Collectors.toList());
        assertEquals(List.of("a0", "a1", "a2", "a3"), archived);
    }

    @Test
    void jiangxiDoctorCallsAreSignedForThePlatform() throws Exception {
        // The same body goes to the three doctor endpoints; the reply's data is the platform's
        // JSON as a string, whose code must be 200.
        for (String path : new String[]{"/satisfaction/doctor", "/complaint/doctor", "/consult/query"}) {
            JSONObject reply = call(path, doctor("demo-secret"));
            assertEquals(200, JSONObject.parseObject(reply.getString("data")).getIntValue("code"), path);
        }
        // With a wrong secret the sign no longer matches and the platform answers 401.
        assertEquals(401, JSONObject.parseObject(call("/satisfaction/doctor", doctor("wrong")).getString("data")).getIntValue("code"));
    }
}
