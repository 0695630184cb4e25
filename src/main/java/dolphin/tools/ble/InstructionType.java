/*
 * Operations that executeInstruction dispatches; characteristic reads and writes both go through
 * sendCharacteristic.
 */
package dolphin.tools.ble;

public enum InstructionType {
	characteristicRead, characteristicWrite, characteristicNotify, descriptorRead, descriptorWrite, readRemoteRssi;
}
