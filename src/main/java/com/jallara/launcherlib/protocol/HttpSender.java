/*
 * Singleton that runs one request/response exchange per action code. The factory turns the code
 * into a packet object that supplies the URL and parameters. HttpClient sends them and returns the
 * reply as a string, which is passed to HttpReceiver together with the same code and packet.
 * sendRequest also writes both the request and the reply to ConnectionLog, prefixed with the
 * action code padded to four digits.
 */
package com.jallara.launcherlib.protocol;

import android.util.Log;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.protocol.packet.PacketInterface;
import com.jallara.launcherlib.protocol.packet.PacketInterfaceFactory;
import com.jallara.launcherlib.protocol.packet.PacketNewsInterface;

import java.text.DecimalFormat;

public class HttpSender implements ServerConstants{
    private PacketInterfaceFactory factory = null;
    /**
     * Holder idiom: the instance is created when getInstance is first called, and class
     * initialization makes that creation happen once.
     */
    private static final class SingletonHolder{
        static final HttpSender singleton = new HttpSender();
    }

    public static HttpSender getInstance(){
        return SingletonHolder.singleton;
    }

    private HttpSender(){
        // Launcher.getInstance() must already be usable when getInstance is first called. The
        // factory obtained here is kept for the life of the singleton.
        factory = Launcher.getInstance().makePacketInterfaceFactory();
    }

    public void sendRequest(int actionCode){
        PacketInterface packetInterface = factory.createPacketInterface(actionCode);
        String requestUrl = packetInterface.makeRequestUrl();
        Log.d("Http", "######## requestUrl:" + requestUrl);
        Log.d("Http", "######## packetInterface.getParams():" + packetInterface.getParams());
        // Action 7 gives the prefix "[0007]". The request line is logged with true and the reply
        // line with false.
        ConnectionLog.getInstance().println("[" + format(actionCode, 4) + "]" + requestUrl + "/" + packetInterface.getParams(), true);
        String receiveData = HttpClient.getInstance().SendRequest(requestUrl, packetInterface.getParams());
        ConnectionLog.getInstance().println("[" + format(actionCode, 4) + "]" + receiveData, false);
        HttpReceiver.getInstance().dataReceive(actionCode, packetInterface, receiveData);
    }

    private final String format(int number, int digits){
        DecimalFormat decimalFormat = new DecimalFormat();
        // A pattern of digits '0' characters forces zero padding, so format(42, 4) builds "0000"
        // and yields "0042".
        String pattern = buildPattern('0', digits).toString();
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(number);
    }

    private final StringBuffer buildPattern(char patternChar, int length){
        StringBuffer patternStr = new StringBuffer("");
        for(int i = 0; i < length; i++)
            patternStr.append(patternChar);
        return patternStr;
    }

    /**
     * Only packets that are PacketNewsInterface are sent; any other action code is dropped without
     * a request or a log entry. The URL is made before setRequestType and the params after it, so
     * this order matters if either depends on the type. Unlike sendRequest, nothing is written to
     * ConnectionLog.
     */
    public void sendNewsWidgetRequest(int actionCode, int type){
        PacketInterface packetInterface = factory.createPacketInterface(actionCode);
        if(packetInterface instanceof PacketNewsInterface){
            String requestUrl = packetInterface.makeRequestUrl();
            Log.d("Http", "######## requestUrl:" + requestUrl);
            ((PacketNewsInterface)packetInterface).setRequestType(type);
            Log.d("Http", "######## packetInterface.getParams():" + packetInterface.getParams());
            String receiveData = HttpClient.getInstance().SendRequest(requestUrl, packetInterface.getParams());
            HttpReceiver.getInstance().dataReceive(actionCode, packetInterface, receiveData);
        }
    }
}
