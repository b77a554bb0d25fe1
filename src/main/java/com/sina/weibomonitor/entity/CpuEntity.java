package com.sina.weibomonitor.entity;

/**
 * Text such as "12.50", kept as formatted rather than as a number.
 */
public class CpuEntity {
	/**
	 * The process's share of the CPU as a percentage number, without the "%".
	 */
	private String cpuRadio;

	public String getCpuRadio() {
		return cpuRadio;
	}

	public void setCpuRadio(String cpuRadio) {
		this.cpuRadio = cpuRadio;
	}
}
