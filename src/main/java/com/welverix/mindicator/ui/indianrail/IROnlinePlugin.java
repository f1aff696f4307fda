package com.welverix.mindicator.ui.indianrail;

import android.util.Log;

import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.HeaderSet;
import com.welrimex.io.ParameterSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class IROnlinePlugin {

    public static String getPnrResult(String pnr) throws Exception{
        String request = "http://rail-backend.example/irplugingetpnr?requesttype=firstrequest&pnr=" + pnr;
        return sendRequest(request);
    }

    private static String processJsonResponse(String json) throws Exception {
        JSONObject j = new JSONObject(json);
        String action = j.getString("ACTION");
        String result = null;
        if(action.equals("SEND_REQUEST")){
            String url = j.getString("URL");
            String request_type = j.getString("REQUEST_TYPE");
            String welverix_url = j.getString("WELVERIX_URL");

            String third_party_response = null;

            //Headers
            HeaderSet hs = new HeaderSet();
            JSONArray hs_array = j.getJSONArray("hs");
            for(int i=0;i<hs_array.length();i++){
                hs.add(hs_array.getJSONObject(i).getString("key"), hs_array.getJSONObject(i).getString("value"));
            }

            //Parameters
            ParameterSet ps = new ParameterSet();
            JSONArray ps_array = j.getJSONArray("ps");
            for(int i=0;i<ps_array.length();i++){
                ps.add(ps_array.getJSONObject(i).getString("key"), ps_array.getJSONObject(i).getString("value"));
            }

            if(request_type.equals("GET"))
                third_party_response = ConnectionUtil.getHttpGetRequestResultInString(url,ps,hs);
            else if(request_type.equals("POST"))
                third_party_response = ConnectionUtil.getHttpPostRequestResultInString(url,ps,hs);

            Log.d("1122","1122 third_party_response: "+third_party_response);

            ParameterSet ps2 = new ParameterSet();
            ps2.add("data",third_party_response);
            String json2 = ConnectionUtil.getHttpPostRequestResultInString(welverix_url, ps2 , null);
            Log.d("1122","1122 json2: "+json2);

            result = processJsonResponse(json2);

        }
        else if(action.equals("FINAL_RESPONSE")){
            result = j.getString("response");
        }



        return  result;
    }

    private static String sendRequest(String url) throws  Exception{
        String resultJson = ConnectionUtil.getHttpGetRequestResultInString(url,null,null);
        Log.d("1122","1122 result_json: "+resultJson);
        return processJsonResponse(resultJson);

    }
}
