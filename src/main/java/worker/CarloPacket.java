/*
 * Carries one worker's cycle count, last result and slot id.
 */
package worker;

public class CarloPacket {
	public Long cycles;
	public Double result;
	public Integer id;
	
	CarloPacket(Long cycles, Double result, Integer id) {
		this.cycles=cycles;
		this.result=result;
		this.id=id;
	}
}
