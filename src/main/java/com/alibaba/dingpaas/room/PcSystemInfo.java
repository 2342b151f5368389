/*
 * Mutable record of a desktop machine made of six ints and two strings. They describe processor
 * cores, frequency, graphics, and a width and height, exposed through public fields and getters
 * with no setters.
 */
package com.alibaba.dingpaas.room;

public final class PcSystemInfo {
    public int physicalCores;
    public int logicalCores;
    public int cpuFrequency;
    /**
     * Stored as an int, not a boolean, and passed through unchanged. No code here checks its
     * range.
     */
    public int isDiscreteGraphics;
    public String graphicsName;
    public int width;
    public int height;
    public String processorName;

    /**
     * Sets all six ints to 0 and leaves graphicsName and processorName null.
     */
    public PcSystemInfo() {
        this.physicalCores = 0;
        this.logicalCores = 0;
        this.cpuFrequency = 0;
        this.isDiscreteGraphics = 0;
        this.width = 0;
        this.height = 0;
    }

    public PcSystemInfo(int physicalCores, int logicalCores, int cpuFrequency, int isDiscreteGraphics, String graphicsName, int width, int height, String processorName) {
        // Zeroing happens before the argument copies, so only the arguments decide the final
        // values. For example, passing width 1920 and height 1080 leaves those two fields at 1920
        // and 1080.
        this.physicalCores = 0;
        this.logicalCores = 0;
        this.cpuFrequency = 0;
        this.isDiscreteGraphics = 0;
        this.width = 0;
        this.height = 0;
        this.physicalCores = physicalCores;
        this.logicalCores = logicalCores;
        this.cpuFrequency = cpuFrequency;
        this.isDiscreteGraphics = isDiscreteGraphics;
        this.graphicsName = graphicsName;
        this.width = width;
        this.height = height;
        this.processorName = processorName;
    }

    public int getCpuFrequency() {
        return this.cpuFrequency;
    }

    public String getGraphicsName() {
        return this.graphicsName;
    }

    public int getHeight() {
        return this.height;
    }

    public int getIsDiscreteGraphics() {
        return this.isDiscreteGraphics;
    }

    public int getLogicalCores() {
        return this.logicalCores;
    }

    public int getPhysicalCores() {
        return this.physicalCores;
    }

    public String getProcessorName() {
        return this.processorName;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, with null strings shown as the text null through
        // concatenation.
        return "PcSystemInfo{" +
                "physicalCores=" + this.physicalCores +
                ",logicalCores=" + this.logicalCores +
                ",cpuFrequency=" + this.cpuFrequency +
                ",isDiscreteGraphics=" + this.isDiscreteGraphics +
                ",graphicsName=" + this.graphicsName +
                ",width=" + this.width +
                ",height=" + this.height +
                ",processorName=" + this.processorName +
                "}";
    }
}
