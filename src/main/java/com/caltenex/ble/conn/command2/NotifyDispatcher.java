/*
 * Turns GATT notifications from the device into parsed values for registered callbacks and
 * listeners. handleCharacteristic routes each notification by characteristic UUID. Step
 * notifications and heart-rate measurement notifications are parsed straight from the value. Every
 * other characteristic goes to assemblePacket, which joins chunks into one packet. When a packet
 * is complete, dispatchCommand reads its command byte, strips the header and switches to a parser
 * and target. The assembly fields (packetEnded, packetLength, packetOffset, packetBuffer) carry
 * over between calls, so chunks must arrive in order.
 */
package com.caltenex.ble.conn.command2;

import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.command.AlarmClockCommand;
import com.caltenex.ble.conn.command.CounterCommand;
import com.caltenex.ble.conn.command.EnableCommand;
import com.caltenex.ble.conn.command.FlagCommand;
import com.caltenex.ble.conn.command.FunctionCommand;
import com.caltenex.ble.conn.command.IntValueCommand;
import com.caltenex.ble.conn.command.LevelCommand;
import com.caltenex.ble.conn.command.RangeCommand;
import com.caltenex.ble.conn.command.SettingCommand;
import com.caltenex.ble.conn.command.TimeCommand;
import com.caltenex.ble.conn.command.ToggleFlagCommand;
import com.caltenex.ble.conn.command.ValueCommand;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPFunctionInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.caltenex.ble.conn.callback.CRPDeviceBreathingLightCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDominantHandCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFunctionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.callback.CRPDeviceLanguageCallback;
import com.caltenex.ble.conn.callback.CRPDeviceMetricSystemCallback;
import com.caltenex.ble.conn.callback.CRPDeviceOtherMessageCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimeSystemCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceWatchFacesCallback;
import com.caltenex.ble.conn.parser.BloodPressureParser;
import com.caltenex.ble.conn.parser.HeartRateParser;
import com.caltenex.ble.conn.parser.MovementHeartRateParser;
import com.caltenex.ble.conn.parser.PeriodTimeParser;
import com.caltenex.ble.conn.parser.ResultParser;
import com.caltenex.ble.conn.parser.SleepParser;
import com.caltenex.ble.conn.parser.StepParser;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPWeatherChangeListener;
import com.caltenex.ble.upgrade.transfer.OffsetInfo;
import com.caltenex.ble.upgrade.transfer.UpgradeManager;
import com.caltenex.ble.util.BleConstants;
import com.caltenex.ble.util.Logger;

import java.util.List;
import java.util.UUID;

public class NotifyDispatcher extends BaseGattHandler {
    /**
     * Byte count of the header in front of each payload; the payload handed to parsers starts at
     * this index.
     */
    private static final int headerLength = 5;
    /**
     * Index of the command byte inside the header, making it the last header byte. For an 8-byte
     * packet the command is byte 4 and bytes 5 to 7 form the payload.
     */
    private static final int offset = 4;
    /**
     * Parsers are built once in the constructor and reused for every notification. stepParser
     * serves both live step notifications and history packets of command 51.
     */
    private StepParser stepParser;
    private HeartRateParser heartRateParser;
    private BloodPressureParser bloodPressureParser;
    private SleepParser sleepParser;
    /**
     * True while no packet is open. It starts true so the first chunk must open a packet, and it
     * is set back to true when a packet completes.
     */
    private boolean packetEnded = true;
    /**
     * Total packet length, header included, taken from byte 3 of the opening chunk. It is read as
     * unsigned, so it ranges from 0 to 255.
     */
    private int packetLength = 0;
    /**
     * Number of bytes of the current packet copied into packetBuffer so far.
     */
    private int packetOffset = 0;

    /**
     * Holds the packet being assembled. It keeps the last packet after dispatch until the next
     * opening chunk replaces it.
     */
    private byte[] packetBuffer = null;

    /**
     * The listeners and callbacks below are read only in dispatchCommand, notifyPeriodTime and
     * handleMeasuring. Each stays null until its setter runs, and a null one means its command's
     * result is not delivered.
     */
    private CRPBloodOxygenChangeListener bloodOxygenChangeListener;
    private CRPBloodPressureChangeListener bloodPressureChangeListener;
    private CRPCameraOperationListener cameraOperationListener;
    private CRPHeartRateChangeListener heartRateChangeListener;
    private CRPPhoneOperationListener phoneOperationListener;
    private CRPSleepChangeListener sleepChangeListener;
    private CRPStepChangeListener stepChangeListener;
    private CRPWeatherChangeListener weatherChangeListener;

    private CRPDeviceAlarmClockCallback alarmClockCallback;
    private CRPDeviceBreathingLightCallback breathingLightCallback;
    private CRPDeviceDominantHandCallback dominantHandCallback;
    private CRPDeviceFunctionCallback functionCallback;
    private CRPDeviceGoalStepCallback goalStepCallback;
    private CRPDeviceLanguageCallback languageCallback;
    private CRPDeviceMetricSystemCallback metricSystemCallback;
    private CRPDeviceOtherMessageCallback otherMessageCallback;
    private CRPDevicePeriodTimeCallback periodTimeCallback;
    private CRPDeviceQuickViewCallback quickViewCallback;
    private CRPDeviceSedentaryReminderCallback sedentaryReminderCallback;
    private CRPDeviceTimeSystemCallback timeSystemCallback;
    private CRPDeviceTimingMeasureHeartRateCallback timingMeasureHeartRateCallback;
    private CRPDeviceVersionCallback versionCallback;
    private CRPDeviceWatchFacesCallback watchFacesCallback;

    /**
     * Creates the four parsers that keep an instance; the period-time, result and movement
     * heart-rate parsers are called statically instead.
     */
    public NotifyDispatcher() {
        stepParser = new StepParser();
        sleepParser = new SleepParser();
        heartRateParser = new HeartRateParser();
        bloodPressureParser = new BloodPressureParser();
    }

    /**
     * Entry point for one notification. Values from the step UUID and the heart-rate measurement
     * UUID bypass packet assembly. Any other UUID, including unknown ones, is assembled and
     * dispatched only when assemblePacket reports a finished packet.
     */
    public void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        // A characteristic with no value yet is ignored without touching the assembly state.
        if (values == null) {
            return;
        }

        UUID charUuid = characteristic.getUuid();
        if (BleConstants.uuidFee1.equals(charUuid)) {
            stepParser.dispatchStepInfo(values, stepChangeListener);
        } else if (BleConstants.uuidHeartRateMeasurement.equals(charUuid)) {
            handleMeasuring(values);
        } else if (assemblePacket(values)) {
            dispatchCommand();
        }
    }

    /**
     * Works on packetBuffer as left by assemblePacket. It reads the command at index 4 and copies
     * bytes from index 5 onward as the payload. Most cases parse the payload even when their
     * target is null and only then skip the call. An unknown command is only logged.
     */
    private void dispatchCommand() {
        // A packet shorter than the header carries no command.
        if (packetBuffer == null || packetBuffer.length < headerLength) {
            return;
        }

        // The command is a signed byte, so raw values of 0x80 and above match negative cases such
        // as -120, -127 and -126.
        byte command = packetBuffer[offset];
        // Payload length is the packet length minus 5, so a 5-byte packet gives an empty payload.
        // Cases 51, 103 and 107 check for that before reading byte 0.
        byte[] buffer = new byte[packetBuffer.length - headerLength];
        System.arraycopy(packetBuffer, headerLength, buffer, 0, buffer.length);

        Logger.log("cmd: " + command);
        switch (command) {
            case 105:
                // This parser takes the listener itself and performs the delivery.
                bloodPressureParser.notifyBloodPressure(buffer, bloodPressureChangeListener);
                break;

            case 33:
                List<CRPAlarmClockInfo> alarmClockInfos = AlarmClockCommand.parseAlarmClocks(buffer);
                if (alarmClockCallback != null) {
                    alarmClockCallback.onAlarmClock(alarmClockInfos);
                }
                break;
            case -120:
                // The payload is reduced to a single success flag before it reaches the
                // breathing-light callback.
                boolean isSuccess = ResultParser.isSuccess(buffer);
                if (breathingLightCallback != null) {
                    breathingLightCallback.onBreathingLight(isSuccess);
                }
                break;
            case 36:
                int dominantHand = IntValueCommand.parseIntValue(buffer);
                if (dominantHandCallback != null) {
                    dominantHandCallback.onDominantHand(dominantHand);
                }
                break;
            case 37:
                CRPFunctionInfo functionInfo = FunctionCommand.parseFunctions(buffer);
                if (functionCallback != null) {
                    functionCallback.onFunctionChenge(functionInfo);
                }
                break;
            case 38:
                int goalStep = CounterCommand.parseCounter(buffer);
                if (goalStepCallback != null) {
                    goalStepCallback.onGoalStep(goalStep);
                }
                break;
            case 43:
                int language = LevelCommand.parseLevel(buffer);
                if (languageCallback != null) {
                    languageCallback.onDeviceLanguage(language);
                }
                break;
            case 42:
                int metricSystem = SettingCommand.parseRate(buffer);
                if (metricSystemCallback != null) {
                    metricSystemCallback.onMetricSystem(metricSystem);
                }
                break;
            case 44:
                boolean isOtherMessageEnabled = FlagCommand.parseFlag(buffer);
                if (otherMessageCallback != null) {
                    otherMessageCallback.onOtherMessage(isOtherMessageEnabled);
                }
                break;
            case -127:
                // Commands -127 and -126 share the period-time parser and one callback. The first
                // argument to notifyPeriodTime, 1 or 2, tells them apart.
                CRPPeriodTimeInfo breathingLightPeriodTime = PeriodTimeParser.parsePeriodTime(buffer);
                notifyPeriodTime(1, breathingLightPeriodTime);

                break;
            case -126:
                CRPPeriodTimeInfo dndPeriodTime = PeriodTimeParser.parsePeriodTime(buffer);
                notifyPeriodTime(2, dndPeriodTime);

                break;
            case 40:
                boolean isQuickViewEnabled = ToggleFlagCommand.parseToggle(buffer);
                if (quickViewCallback != null) {
                    quickViewCallback.onQuickView(isQuickViewEnabled);
                }
                break;
            case 45:
                boolean isSedentaryReminderEnabled = EnableCommand.parseEnabled(buffer);
                if (sedentaryReminderCallback != null) {
                    sedentaryReminderCallback.onSedentaryReminder(isSedentaryReminderEnabled);
                }
                break;
            case 39:
                int timeSystem = TimeCommand.parseTime(buffer);
                if (timeSystemCallback != null) {
                    timeSystemCallback.onTimeSystem(timeSystem);
                }
                break;
            case 46:
                byte version = ValueCommand.parseValue(buffer);
                if (versionCallback != null) {
                    versionCallback.onDeviceVersion(version);
                }
                break;
            case 47:
                // The result of hasData on the payload is reported as the enabled flag for timed
                // heart-rate measuring.
                boolean isEnabled = heartRateParser.hasData(buffer);
                if (timingMeasureHeartRateCallback != null) {
                    timingMeasureHeartRateCallback.onTimingMeasure(isEnabled);
                }
                break;
            case 41:
                int watchFace = RangeCommand.parseRange(buffer);
                if (watchFacesCallback != null) {
                    watchFacesCallback.onWatchFaces(watchFace);
                }
                break;

            case 50:
                // Live sleep passes false as the second argument, while history sleep in case 51
                // passes true.
                CRPSleepInfo sleepInfo = sleepParser.parseSleep(buffer, false);
                if (sleepChangeListener != null) {
                    sleepChangeListener.onSleepChange(sleepInfo);
                }
                break;
            case 51:
                // Returns before reading the day offset when the payload is empty.
                if (buffer.length <= 0) {
                    return;
                }

                // 首字节为天数偏移，2及以内为历史计步，否则为历史睡眠
                byte dayOffset = buffer[0];
                // Everything after the offset byte is parsed as history. dayOffset is signed, so
                // raw values from 0x80 upward are negative and also take the step branch. When no
                // step listener is set, an offset of 2 or less is dropped.
                byte[] historyBuffer = new byte[buffer.length - 1];
                System.arraycopy(buffer, 1, historyBuffer, 0, historyBuffer.length);
                if (dayOffset <= 2) {
                    if (stepChangeListener != null) {
                        stepChangeListener.onPastStepChange(dayOffset, stepParser.parseStepInfo(historyBuffer));
                    }
                } else if (sleepChangeListener != null) {
                    CRPSleepInfo historySleepInfo = sleepParser.parseSleep(historyBuffer, true);
                    sleepChangeListener.onPastSleepChange(dayOffset, historySleepInfo);
                }
                break;

            case 104:
                // Commands 104 and 109 both run parseFrameType on the stripped payload and differ
                // only in the listener method called.
                int measuring = heartRateParser.parseFrameType(buffer);
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onMeasuring(measuring);
                }
                break;
            case 109:
                int frameType = heartRateParser.parseFrameType(buffer);
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onOnceMeasureComplete(frameType);
                }
                break;
            case 52:
                // heartRateInfo is declared here, but it is in scope for the whole switch, so
                // cases 53 and 54 assign it without declaring it. Moving or removing this
                // declaration breaks those cases.
                CRPHeartRateInfo heartRateInfo = heartRateParser.parsePartHeartRate(buffer);
                // Cases 52 to 54 also skip delivery when the parser returns null.
                if (heartRateChangeListener != null && heartRateInfo != null) {
                    heartRateChangeListener.onMeasureComplete(heartRateInfo);
                }
                break;
            case 53:
                // Cases 53 and 54 use different parsers but report through the same
                // on24HourMeasureResult method.
                heartRateInfo = heartRateParser.parseFullDayHeartRate(buffer);
                if (heartRateChangeListener != null && heartRateInfo != null) {
                    heartRateChangeListener.on24HourMeasureResult(heartRateInfo);
                }
                break;
            case 54:
                heartRateInfo = heartRateParser.parseDayHeartRate(buffer);
                if (heartRateChangeListener != null && heartRateInfo != null) {
                    heartRateChangeListener.on24HourMeasureResult(heartRateInfo);
                }
                break;
            case 55:
                List<CRPMovementHeartRateInfo> movementHeartRateInfos = MovementHeartRateParser.parseMovementHeartRate(buffer);
                if (heartRateChangeListener != null) {
                    // Only the listener is null-checked here, so the list is passed on exactly as
                    // the parser returned it.
                    heartRateChangeListener.onMovementMeasureResult(movementHeartRateInfos);
                }
                break;

            case 103:
                if (buffer.length <= 0) {
                    return;
                }
                if (phoneOperationListener != null) {
                    // Only the first payload byte is passed on; any further bytes are ignored.
                    phoneOperationListener.onOperationChange(buffer[0]);
                }
                break;
            case 102:
                if (cameraOperationListener != null) {
                    // The payload is not read; the command alone triggers the call.
                    cameraOperationListener.onTakePhoto();
                }
                break;
            case 107:
                // Returns before reading byte 0 when no listener is set or the payload is empty.
                if (bloodOxygenChangeListener == null || buffer.length == 0) {
                    return;
                }
                bloodOxygenChangeListener.onBloodOxygenChange(buffer[0]);
                break;
            case 99:
                // Always forwarded to the UpgradeManager singleton. No listener in this class is
                // involved, so this runs even when none is set.
                OffsetInfo offsetInfo = new OffsetInfo(buffer);
                UpgradeManager.getInstance().onOffsetReceived(offsetInfo);
                break;
            case 100:
                if (weatherChangeListener != null) {
                    // As with command 102, only the command matters and the payload is ignored.
                    weatherChangeListener.onUpdateWeather();
                }
                break;
            default:
                Logger.log("default cmd: " + command);
                break;
        }
    }

    /**
     * Shared delivery for both period-time commands. type is 1 for command -127 and 2 for command
     * -126.
     */
    private void notifyPeriodTime(int type, CRPPeriodTimeInfo periodTimeInfo) {
        if (periodTimeCallback != null) {
            periodTimeCallback.onPeriodTime(type, periodTimeInfo);
        }
    }

    /**
     * Handles heart-rate measurement notifications, which arrive outside the packet format. The
     * raw value, with no header stripped, goes to parseFrameValue rather than parseFrameType, and
     * the result goes to onMeasuring.
     */
    private void handleMeasuring(byte[] buffer) {
        int frameType = heartRateParser.parseFrameValue(buffer);
        if (heartRateChangeListener != null) {
            heartRateChangeListener.onMeasuring(frameType);
        }
    }

    /**
     * Joins notification chunks into packetBuffer and returns true once a packet is complete.
     * Example: byte 3 is 30 and the first chunk has 20 bytes, so packetOffset becomes 20 and it
     * returns false. A following 10-byte chunk fills the buffer to 30, and it returns true.
     */
    private boolean assemblePacket(byte[] values) {
        // The 0xFE test applies only while no packet is open. A chunk starting with 0xFE during an
        // open packet is appended as continuation data. An idle chunk of 3 bytes or fewer opens
        // nothing.
        if (packetEnded && values.length > 3 && values[0] == (byte) 0xFE) {
            // The length counts the header because the opening chunk is copied from index 0. A
            // length of 0 ends the packet at once, and dispatchCommand then drops it as shorter
            // than the header.
            packetLength = values[3] & 0xFF;
            packetBuffer = new byte[packetLength];
            packetEnded = false;
            // The offset is reset together with the new buffer, so copying always starts at index
            // 0.
            packetOffset = 0;
        } else if (packetEnded) {
            // A chunk that opens no packet while none is open is dropped, so the last packet is
            // not dispatched again.
            return false;
        }

        if (values.length > packetLength - packetOffset) {
            packetEnded = true;
        } else {
            if (packetOffset < packetLength) {
                System.arraycopy(values, 0, packetBuffer, packetOffset, values.length);

                packetOffset += values.length;
            }
        }

        // Reaching the declared length closes the packet, and returning true here is what triggers
        // dispatch.
        if (packetOffset >= packetLength) {
            packetEnded = true;
        }

        Logger.log("packetEnded: " + packetEnded);
        return packetEnded;
    }

    /**
     * Each setter replaces the single stored target. Passing null stops delivery for its commands,
     * while in most cases parsing still runs.
     */
    public void setAlarmClockCallback(CRPDeviceAlarmClockCallback alarmClockCallback) {
        this.alarmClockCallback = alarmClockCallback;
    }

    public void setBreathingLightCallback(CRPDeviceBreathingLightCallback breathingLightCallback) {
        this.breathingLightCallback = breathingLightCallback;
    }

    public void setDominantHandCallback(CRPDeviceDominantHandCallback dominantHandCallback) {
        this.dominantHandCallback = dominantHandCallback;
    }

    public void setFunctionCallback(CRPDeviceFunctionCallback functionCallback) {
        this.functionCallback = functionCallback;
    }

    public void setGoalStepCallback(CRPDeviceGoalStepCallback goalStepCallback) {
        this.goalStepCallback = goalStepCallback;
    }

    public void setLanguageCallback(CRPDeviceLanguageCallback languageCallback) {
        this.languageCallback = languageCallback;
    }

    public void setMetricSystemCallback(CRPDeviceMetricSystemCallback metricSystemCallback) {
        this.metricSystemCallback = metricSystemCallback;
    }

    public void setOtherMessageCallback(CRPDeviceOtherMessageCallback otherMessageCallback) {
        this.otherMessageCallback = otherMessageCallback;
    }

    public void setPeriodTimeCallback(CRPDevicePeriodTimeCallback periodTimeCallback) {
        this.periodTimeCallback = periodTimeCallback;
    }

    public void setQuickViewCallback(CRPDeviceQuickViewCallback quickViewCallback) {
        this.quickViewCallback = quickViewCallback;
    }

    public void setSedentaryReminderCallback(CRPDeviceSedentaryReminderCallback sedentaryReminderCallback) {
        this.sedentaryReminderCallback = sedentaryReminderCallback;
    }

    public void setTimeSystemCallback(CRPDeviceTimeSystemCallback timeSystemCallback) {
        this.timeSystemCallback = timeSystemCallback;
    }

    public void setTimingMeasureHeartRateCallback(CRPDeviceTimingMeasureHeartRateCallback timingMeasureHeartRateCallback) {
        this.timingMeasureHeartRateCallback = timingMeasureHeartRateCallback;
    }

    public void setVersionCallback(CRPDeviceVersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    public void setWatchFacesCallback(CRPDeviceWatchFacesCallback watchFacesCallback) {
        this.watchFacesCallback = watchFacesCallback;
    }

    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener bloodOxygenChangeListener) {
        this.bloodOxygenChangeListener = bloodOxygenChangeListener;
    }

    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener bloodPressureChangeListener) {
        this.bloodPressureChangeListener = bloodPressureChangeListener;
    }

    public void setCameraOperationListener(CRPCameraOperationListener cameraOperationListener) {
        this.cameraOperationListener = cameraOperationListener;
    }

    /**
     * This listener serves commands 52 to 55, 104 and 109, and the heart-rate measurement UUID
     * path.
     */
    public void setHeartRateChangeListener(CRPHeartRateChangeListener heartRateChangeListener) {
        this.heartRateChangeListener = heartRateChangeListener;
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener phoneOperationListener) {
        this.phoneOperationListener = phoneOperationListener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener sleepChangeListener) {
        this.sleepChangeListener = sleepChangeListener;
    }

    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }

    public void setWeatherChangeListener(CRPWeatherChangeListener weatherChangeListener) {
        this.weatherChangeListener = weatherChangeListener;
    }
}
